package com.belbeza.lucid.mobile.app.views.features.selections;

import app.helpers.ImageGalleryHelper;

/**
 * Adds no members to ImageGalleryHelper; numeric_input is looked up only by its binding.
 */
public class SelectionsAdapter$InputViewHolder extends ImageGalleryHelper {
}
