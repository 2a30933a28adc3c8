/*
 * Binds the CacheApi contract to BaseApiRepository; the class adds only a constructor that hands
 * its Context to the base.
 */
package app.health.data;

import android.content.Context;

import base.BaseApiRepository;

import contract2.CacheApi;

/**
 * 基础业务层
 */
public class BaseHttpServiceImpl extends BaseApiRepository implements CacheApi {

    public BaseHttpServiceImpl(Context context) {
        super(context);
    }

}
