/*
 * Data-access class typed on String that only hands its context to the base DAO.
 */
package com.cynonex.ktvorder.db.dao;

import android.content.Context;

public class InitDao extends BaseDao<String> {
    private static final String TAG = InitDao.class.getSimpleName();
    
    public InitDao(Context context) {
        super(context);
    }
}
