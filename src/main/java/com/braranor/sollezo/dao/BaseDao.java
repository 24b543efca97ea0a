/*
 * Common parent of the DAO interfaces here; its only requirement is a release method.
 */
package com.braranor.sollezo.dao;

public interface BaseDao {
    
    public void release();
}
