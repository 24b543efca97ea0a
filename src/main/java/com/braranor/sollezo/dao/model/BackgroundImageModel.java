package com.braranor.sollezo.dao.model;

import com.obrilia.android.database.BaseModel;

/**
 * Adds no fields or columns to BaseModel.
 */
public class BackgroundImageModel extends BaseModel {
}
