package com.belbeza.lucid.mobile.app.views.features.selections;

import android.widget.TextView;

import app.helpers.ImageGalleryHelper;

/**
 * Holds the row's numeric_input, which its binding stores.
 */
public class SelectionsAdapter$InputViewHolder extends ImageGalleryHelper {
  public TextView numericInput;
}
