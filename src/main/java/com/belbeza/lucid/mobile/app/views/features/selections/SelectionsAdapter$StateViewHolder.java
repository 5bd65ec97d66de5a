package com.belbeza.lucid.mobile.app.views.features.selections;

import android.widget.TextView;

import app.helpers.ImageGalleryHelper;

/**
 * Holds the row's item_name, which its binding stores.
 */
public class SelectionsAdapter$StateViewHolder extends ImageGalleryHelper {
  public TextView itemName;
}
