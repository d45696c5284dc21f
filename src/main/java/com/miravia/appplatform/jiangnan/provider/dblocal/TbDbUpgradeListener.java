/*
 * Handles xUtils DbUtils schema-version upgrades; onUpgrade only fetches the underlying database
 * and alters no tables or rows.
 */
package com.miravia.appplatform.jiangnan.provider.dblocal;

import com.lidroid.xutils.DbUtils;

/** 
* @ClassName: TbDbUpgradeListener 
* @Description: TODO(数据库的更新) 
*/
public class TbDbUpgradeListener implements DbUtils.DbUpgradeListener {

    @Override
    public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
        db.getDatabase();
        
    }

}
