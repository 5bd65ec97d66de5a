package com.belbeza.lucid.mobile.app.views.features.selections;

import app.helpers.ImageGalleryHelper;

/**
 * Adds no members to ImageGalleryHelper; item_name is looked up only by its binding.
 */
public class SelectionsAdapter$StateViewHolder extends ImageGalleryHelper {
}
