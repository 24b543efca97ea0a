/*
 * Bundles a user with a time value and a distance.
 */
package com.braranor.sollezo.activity.social;

import com.braranor.sollezo.dao.model.UserModel;

class WinkRecord {
    UserModel user;
    long timestamp;
    double distance;
}
