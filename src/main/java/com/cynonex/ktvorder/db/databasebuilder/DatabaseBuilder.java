/*
 * Contract for turning one cursor row into a T and a T back into column values.
 */
package com.cynonex.ktvorder.db.databasebuilder;

import android.content.ContentValues;
import android.database.Cursor;

public abstract class DatabaseBuilder<T> {
	public abstract T build(Cursor cursor);
	public abstract ContentValues deconstruct(T aClass);
}
