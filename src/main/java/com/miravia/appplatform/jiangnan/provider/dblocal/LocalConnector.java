/*
 * Keeps one xUtils DbUtils handle on the SQLite file tbapp.db and offers save, find, update and
 * delete calls for messages, subscriptions, app records, downloads, groups, desktop and home apps
 * and contacts. The handle lives in a static field, so every instance shares it, and at least one
 * instance must be built before any method is called. Most writes run inside
 * synchronized(_writeLock) and bump the static _syncInt counter, while most reads take no lock.
 * Failures are caught and printed, so callers get false, null, zero, an empty list or a default
 * value instead of an exception.
 */
package com.miravia.appplatform.jiangnan.provider.dblocal;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;
import com.miravia.appplatform.jiangnan.application.AppPlatFormApplication;
import com.miravia.appplatform.jiangnan.provider.dblocal.entity.AppInfoEntity;
import com.miravia.appplatform.jiangnan.provider.dblocal.entity.AppResultBean;
import com.miravia.appplatform.jiangnan.provider.dblocal.entity.ChildEntity;
import com.miravia.appplatform.jiangnan.provider.dblocal.entity.ContactsEntity;
import com.miravia.appplatform.jiangnan.provider.dblocal.entity.DeleteAppEntity;
import com.miravia.appplatform.jiangnan.provider.dblocal.entity.DeskTopAppEntity;
import com.miravia.appplatform.jiangnan.provider.dblocal.entity.DownAppEntity;
import com.miravia.appplatform.jiangnan.provider.dblocal.entity.GroupInfoEntity;
import com.miravia.appplatform.jiangnan.provider.dblocal.entity.IsJoinDefaultGroup;
import com.miravia.appplatform.jiangnan.provider.dblocal.entity.MessageEntity;
import com.miravia.appplatform.jiangnan.provider.dblocal.entity.SchscriptionNumEntity;
import com.miravia.appplatform.jiangnan.provider.dblocal.entity.SubscriptionNumEntity;

import java.util.ArrayList;
import java.util.List;

public class LocalConnector {
	/**
	 * Static, and replaced by a fresh instance on every construction, so all instances share
	 * whichever Gson was built last.
	 */
	private static Gson gson;
	private static GsonBuilder gsonb;
	// 写同步锁
	public final static byte[] _writeLock = new byte[0];
	/**
	 * Counts operations done under _writeLock, including failed ones, since most callers bump it
	 * in a finally block; it is public and static, so all instances share it, and past
	 * Integer.MAX_VALUE it wraps to a negative number.
	 */
	public static int _syncInt = 0;
	/**
	 * Null until the first constructor call; every method dereferences it, and later instances
	 * reuse it instead of opening the database again.
	 */
	public static DbUtils mLocalDbUtils;
	private Context mContext;
	private AppPlatFormApplication tbBaseApp;

	
	/**
	 * Stores the context and application, rebuilds the shared Gson, and opens the database only if
	 * no earlier instance has already done so.
	 */
	public  LocalConnector(Context context,
			AppPlatFormApplication tbBaseApp) {
		super();
		this.mContext = context;
		this.tbBaseApp = tbBaseApp;
		
		gsonb = new GsonBuilder();
		gson = gsonb.create();
		// Only the first construction opens tbapp.db; a context passed to a later instance is kept
		// in mContext but is not used to reopen the file.
		if (mLocalDbUtils == null) {
			 // Schema version 1; a file written with a different version is handed to
			 // TbDbUpgradeListener when it is opened.
			 mLocalDbUtils = DbUtils.create(mContext, "tbapp.db",
					1,new TbDbUpgradeListener());
		}
	}

	/**
	 * Inserts the message under the write lock and returns the result of saveBindingId; any
	 * Exception is printed, any other Throwable is swallowed without output, and both paths return
	 * false.
	 */
	public boolean saveMessageEntity(MessageEntity mmEntity) {
		synchronized (_writeLock) {
			try {
				return mLocalDbUtils.saveBindingId(mmEntity);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Throwable e) {
			} finally {
				// Runs after the return in the try as well, so the counter grows on success and on
				// failure alike.
				_syncInt++;
			}
			return false;
		}
	}
	
	/**
	 * Returns one row per title for this user and subscription name, as raw column maps, newest
	 * created first, or an empty list when nothing matches or the query fails.
	 */
	public List<DbModel> selectAllMessage(String userid,String dingyueName) {
		// The inner query keeps the highest id per title. For example, title A with ids 3 and 7
		// and title B with id 5 yield rows 7 and 5, and the outer query then sorts those by
		// created.
		String sqlStr = "select * from messageentity where id in ( select max(id) from messageentity where userid = ? and dingyueName = ? group by title order by created desc ) order by created desc";
		SqlInfo info = new SqlInfo(sqlStr, userid, dingyueName);
		List<DbModel> dblist = null;
		try {
			dblist =  mLocalDbUtils.findDbModelAll(info);
		} catch (DbException e) {
			e.printStackTrace();
		}
		// Turns both a failed query and an empty result into a new empty list, so callers never
		// get null here.
		if (dblist != null && dblist.size() != 0) {
			return dblist;
		}
		return new ArrayList<DbModel>();
	}
	
	
	/**
	 * Same latest-row-per-title query as selectAllMessage, but it filters on mesType = 1 instead
	 * of a subscription name.
	 */
	public List<DbModel> selectSystemMessage(String userid) {
		String sqlStr = "select * from messageentity where id in ( select max(id) from messageentity where userid = ? and mesType = 1 group by title order by created desc ) order by created desc";
		SqlInfo info = new SqlInfo(sqlStr, userid);
		List<DbModel> dblist = null;
		try {
			dblist =  mLocalDbUtils.findDbModelAll(info);
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (dblist != null && dblist.size() != 0) {
			return dblist;
		}
		return new ArrayList<DbModel>();
	}
	
	/**
	 * Loads the user's messages with mesType "1", highest id first; the result is null when the
	 * query throws.
	 */
	public List<MessageEntity> selectSystemMess(String userid) {
		List<MessageEntity> list = null;
		try {
			list = mLocalDbUtils.findAll(Selector.from(MessageEntity.class).where("userid","=",userid).and("mesType","=","1").orderBy("id",true));
		} catch (DbException e) {
			e.printStackTrace();
		}
			return list;
	}
	
	
	/**
	 * Overwrites every row that matches both userid and msgid with the entity's fields, outside
	 * _writeLock and without changing _syncInt; errors are printed and dropped.
	 */
	public void updateDingyueMessageIsRead(MessageEntity entity, String userid,String msgid) {
		try {
			mLocalDbUtils.update(entity, WhereBuilder.b("userid",
					"=", userid).and("msgid", "=", msgid));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Returns this user's messages for one subscription name, highest id first, or null if the
	 * query throws.
	 */
	public List<MessageEntity> selectDingyueMessage(String userid,String dingyueName) {
		List<MessageEntity> list = null;
		try {
			list = mLocalDbUtils.findAll(Selector.from(MessageEntity.class).where("userid","=",userid).and("dingyueName","=",dingyueName).orderBy("id",true));
		} catch (DbException e) {
			e.printStackTrace();
		}
			return list;
	}


	/**
	 * Matches on msgid alone, so rows with that msgid are removed for every user.
	 */
	public void deleteOneMessageEntity(String msgid) {
		synchronized (_writeLock) {
			try {
				mLocalDbUtils.delete(MessageEntity.class, WhereBuilder.b("msgid",
						"=", msgid));
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				_syncInt++;
			}
		}
	
	}
	
	/**
	 * Removes every message with this title, for every user and subscription.
	 */
	public void deleteAllTitleMessage(String title) {
		synchronized (_writeLock) {
			try {
				mLocalDbUtils.delete(MessageEntity.class, WhereBuilder.b("title",
						"=", title));
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				_syncInt++;
			}
		}
	}
	
	
	/**
	 * SQL gives AND higher precedence than OR, so this reads (reserve02 = 1 AND userID) OR
	 * (SubscriptionStatus = 1 AND userID). A row for this user with reserve02 "0" and status "1"
	 * is therefore included, and other users' rows are not.
	 */
	public List<SubscriptionNumEntity> selectAllMessageByDingyuehao(String userId) {
		List<SubscriptionNumEntity> list = null;
		try {
			list = mLocalDbUtils.findAll(Selector.from(SubscriptionNumEntity.class).where("reserve02", "=", "1")
					.and("userID","=",userId).or("SubscriptionStatus", "=", "1").and("userID","=",userId));
		} catch (DbException e) {
			e.printStackTrace();
		}
			return list;
	}
	
	/**
	 * Applies the same two-branch reserve02/SubscriptionStatus filter as the method above, but to
	 * the SchscriptionNumEntity table.
	 */
	public List<SchscriptionNumEntity> selectAllMessageBySch(String userId) {
		List<SchscriptionNumEntity> list = null;
		try {
			list = mLocalDbUtils.findAll(Selector.from(SchscriptionNumEntity.class).where("reserve02", "=", "1")
					.and("userID","=",userId).or("SubscriptionStatus", "=", "1").and("userID","=",userId));
		} catch (DbException e) {
			e.printStackTrace();
		}
			return list;
	}
	
	/**
	 * Returns the logo icon id of the first subscription row matching user and id, or null when
	 * there is no such row or the query fails.
	 */
	public String selectPushLogoIcon(String userId ,String sid) {
		String logoiconid = null;
		SubscriptionNumEntity entity;
		try {
			entity = mLocalDbUtils.findFirst(Selector.from(SubscriptionNumEntity.class).where("userID","=",userId).and("SubscriptionID","=",sid));
			if (entity != null) {
				logoiconid = entity.getLogoiconID();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return logoiconid;
	}

	/**
	 * Returns this user's messages with the given title, newest created first, or a new empty list
	 * when there are none or on error.
	 */
	public List<MessageEntity> selectStrMessageEntity(String title, String userId) {
		List<MessageEntity> list = null;
		try {
			list = mLocalDbUtils.findAll(Selector.from(MessageEntity.class).where("title", "=",
					title).and("userid", "=", userId).orderBy("created",true));
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (list != null && list.size() != 0) {
			return list;
		}
		return new ArrayList<MessageEntity>();
	}
	
	/**
	 * Unread means isRead equals "0"; the rows come back unordered, and the result is never null.
	 */
	public List<MessageEntity> selectStrUnReadMessageEntity(String title, String userId) {
		List<MessageEntity> list = null;
		try {
			list = mLocalDbUtils.findAll(Selector.from(MessageEntity.class).where("title", "=",
					title).and("isRead","=","0").and("userid", "=", userId));
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (list != null && list.size() != 0) {
			return list;
		}
		return new ArrayList<MessageEntity>();
	}
	
	/**
	 * Matches on dingyueID rather than dingyueName, newest created first, with an empty list in
	 * place of null.
	 */
	public List<MessageEntity> selectXXPushList(String dingyueId, String userId) {
		List<MessageEntity> list = null;
		try {
			list = mLocalDbUtils.findAll(Selector.from(MessageEntity.class).where("dingyueID", "=",
					dingyueId).and("userid", "=", userId).orderBy("created",true));
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (list != null && list.size() != 0) {
			return list;
		}
		return new ArrayList<MessageEntity>();
	}

	/**
	 * Counts messages for one title and read state, capped at 99.
	 */
	public int selectMessage(String userid,String pushtitle,String isRead) {
		int count = 0;
		// SQLite matches column names without regard to case, so isread here reaches the same
		// column as isRead in the Selector queries.
		String sqlStr="select count(*) from MessageEntity  where title = ? and isread = ?  and userid = ?";
		// The argument order title, isRead, userid follows the order of the placeholders, not the
		// order of the method's parameters.
		SqlInfo info = new SqlInfo(sqlStr, pushtitle, isRead, userid);
		try {
			List<DbModel> dblist =  mLocalDbUtils.findDbModelAll(info);
			// A count(*) query always returns exactly one row, keyed "count(*)". A value of 150 is
			// returned as 99, and a DbException leaves the result at 0.
			count = Integer.parseInt(dblist.get(0).getDataMap().get("count(*)"));
			if (count > 99) {
				count = 99;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return count;
	}
	
	/**
	 * Counts unread messages with mesType 1 for the user, with the same 99 cap and a result of 0
	 * on DbException.
	 */
	public int selectSystemUnReadMessage(String userid) {
		int count = 0;
		String sqlStr="select count(*) from MessageEntity  where mesType = 1 and isread = 0  and userid = ?";
		SqlInfo info = new SqlInfo(sqlStr, userid);
		try {
			List<DbModel> dblist =  mLocalDbUtils.findDbModelAll(info);
			count = Integer.parseInt(dblist.get(0).getDataMap().get("count(*)"));
			if (count > 99) {
				count = 99;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return count;
	}
	
	/**
	 * Counts unread messages for one subscription id; dingyueid is bound first to match its
	 * placeholder, and the result is capped at 99.
	 */
	public int selectDingyueUnReadMessage(String userid,String dingyueid) {
		int count = 0;
		String sqlStr="select count(*) from MessageEntity  where isread = 0 and dingyueID = ?  and userid = ?";
		SqlInfo info = new SqlInfo(sqlStr, dingyueid, userid);
		try {
			List<DbModel> dblist =  mLocalDbUtils.findDbModelAll(info);
			count = Integer.parseInt(dblist.get(0).getDataMap().get("count(*)"));
			if (count > 99) {
				count = 99;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return count;
	}

	

	/**
	 * Returns the isRead value of the first message matching msgid and user. When no row matches,
	 * getIsRead throws a NullPointerException, which is caught, so isRead keeps its initial empty
	 * value.
	 */
	public String selectisReadMessage(String userid, String msgid) {
		String isRead = "";
		MessageEntity entity;
		try {
			entity = mLocalDbUtils.findFirst(Selector.from(MessageEntity.class).where("msgid", "=",
					msgid).and("userid", "=", userid));
			isRead = entity.getIsRead();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isRead;
	}
	
	/**
	 * Covers every user; an empty result is replaced by a new list.
	 */
	public List<MessageEntity> selectUnReadMessage() {
		List<MessageEntity> list = null;
		try {
			// Selects rows with isRead "0". The result is never null on success, but is null if a
			// DbException is thrown.
			list = mLocalDbUtils.findAll(Selector.from(MessageEntity.class)
					.where("isRead", "=", "0"));
			if (list != null && list.size() != 0) {
			return list;
			}
			return new ArrayList<MessageEntity>();
		} catch (DbException e) {
			e.printStackTrace();
		} catch (Throwable e) {
		}
		// Reached only after a caught exception or error, when list is still null.
		return list;
	}
	
	/**
	 * Returns true once updateAll completes and false on any Exception; errors that are not
	 * Exceptions are not caught here.
	 */
	public boolean updateIsRead(List<MessageEntity> list,String... columnNames){
		try {
			// columnNames are the columns to write, and each entity's row is found by its id. This runs
			// outside _writeLock and leaves _syncInt unchanged.
			mLocalDbUtils.updateAll(list,columnNames);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	} 

	/**
	 * Inserts an AppInfoEntity row with the same lock, counter and false-on-failure rules as
	 * saveMessageEntity.
	 */
	public boolean saveAppStatus(AppInfoEntity mmEntity) {
		synchronized (_writeLock) {
			try {
				return mLocalDbUtils.saveBindingId(mmEntity);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Throwable e) {
			} finally {
				_syncInt++;
			}
			return false;
		}
	}

	/**
	 * Existence check: true if any subscription row has this id for this user, and false when none
	 * does or the query fails.
	 */
	public boolean selectSubscription(String Subscriptionid, String userid) {
		SubscriptionNumEntity sEntity;
		try {
			sEntity = mLocalDbUtils.findFirst(Selector.from(SubscriptionNumEntity.class).where("SubscriptionID", "=",
					Subscriptionid).and("userID", "=", userid));
			if (sEntity != null) {
				return true;
			} else {
				return false;
			}
		} catch (DbException e) {
			e.printStackTrace();
		} catch (Throwable e) {
		}
		return false;
	}

	/**
	 * Overwrites every subscription row matching id and user with the entity's fields, under the
	 * write lock.
	 */
	public void UpdateSubInfoEntity(SubscriptionNumEntity entity,
			String Subscriptionid, String userid) {
		synchronized (_writeLock) {
			try {
				mLocalDbUtils.update(entity, WhereBuilder.b("SubscriptionID",
						"=", Subscriptionid).and("userID", "=", userid));
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				_syncInt++;
			}
		}
	}

	/**
	 * Inserts a subscription row under the write lock and returns false on any failure.
	 */
	public boolean saveSubscription(SubscriptionNumEntity mmEntity) {
		synchronized (_writeLock) {
			try {
				return mLocalDbUtils.saveBindingId(mmEntity);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Throwable e) {
			} finally {
				_syncInt++;
			}
			return false;
		}
	}

	/**
	 * Uses the same filter as selectAllMessageByDingyuehao: reserve02 or SubscriptionStatus equal
	 * to "1", limited to this user in both branches.
	 */
	public List<SubscriptionNumEntity> selectAllSubscriptionEntity(String userId) {
		List<SubscriptionNumEntity> list = null;
		try {
			list = mLocalDbUtils.findAll(Selector.from(SubscriptionNumEntity.class).where("reserve02", "=", "1")
					.and("userID","=",userId).or("SubscriptionStatus", "=", "1").and("userID","=",userId));
		} catch (DbException e) {
			e.printStackTrace();
		}
			return list;
	}
	
	
	/**
	 * Existence check on the SchscriptionNumEntity table by SubscriptionID and userID; false on
	 * failure.
	 */
	public boolean selectSchscription(String schscriptionId, String userId) {
		SchscriptionNumEntity sEntity;
		try {
			sEntity = mLocalDbUtils.findFirst(Selector.from(SchscriptionNumEntity.class).where("SubscriptionID", "=",
					schscriptionId).and("userID", "=", userId));
			if (sEntity != null) {
				return true;
			} else {
				return false;
			}
		} catch (DbException e) {
			e.printStackTrace();
		} catch (Throwable e) {
		}
		return false;
	}
	
	/**
	 * Locked update of the SchscriptionNumEntity rows that match subscription id and user.
	 */
	public void UpdateSchInfoEntity(SchscriptionNumEntity entity,
			String Subscriptionid, String userid) {
		synchronized (_writeLock) {
			try {
				mLocalDbUtils.update(entity, WhereBuilder.b("SubscriptionID",
						"=", Subscriptionid).and("userID", "=", userid));
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				_syncInt++;
			}
		}
	}

	/**
	 * Inserts a SchscriptionNumEntity row under the write lock, with false on failure.
	 */
	public boolean saveSchscription(SchscriptionNumEntity mmEntity) {
		synchronized (_writeLock) {
			try {
				return mLocalDbUtils.saveBindingId(mmEntity);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Throwable e) {
			} finally {
				_syncInt++;
			}
			return false;
		}
	}

	/**
	 * Applies the same two-branch filter as selectAllSchscriptionEntity's twin
	 * selectAllMessageBySch, limited to one user.
	 */
	public List<SchscriptionNumEntity> selectAllSchscriptionEntity(String userId) {
		List<SchscriptionNumEntity> list = null;
		try {
			list = mLocalDbUtils.findAll(Selector.from(SchscriptionNumEntity.class).where("reserve02", "=", "1")
					.and("userID","=",userId).or("SubscriptionStatus", "=", "1").and("userID","=",userId));
		} catch (DbException e) {
			e.printStackTrace();
		}
			return list;
	}


	/**
	 * Removes the row that corresponds to the given entity object, under the write lock.
	 */
	public void deleteSubscription(SubscriptionNumEntity entity) {
		
		synchronized (_writeLock) {
			try {
				mLocalDbUtils.delete(entity);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				_syncInt++;
			}
		}
		
	}

	/**
	 * Deletes only this user's row for the subscription id.
	 */
	public void deleteSubscriptionBySubID(String subid, String userId) {
		
		synchronized (_writeLock) {
			try {
				mLocalDbUtils.delete(SubscriptionNumEntity.class, WhereBuilder.b("SubscriptionID",
						"=", subid).and("userID", "=", userId));
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				_syncInt++;
			}
		}
		
	}
	
	/**
	 * A read that still takes the write lock and bumps _syncInt. It matches SubscriptionID for any
	 * user and returns the first row, or null when there is none or the call fails.
	 */
	public SubscriptionNumEntity selectSubscriptionNumBySubScriptionID(String subId) {
		synchronized (_writeLock) {
			try {
				return mLocalDbUtils.findFirst(Selector.from(SubscriptionNumEntity.class).where("SubscriptionID", "=",
						subId));
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				_syncInt++;
			}
			return null;
		}
	}
	

	/**
	 * The user id is compared with the reserve01 column here; the method returns true only if a
	 * matching row exists.
	 */
	public boolean selectAppInfoEntity(String appcode, String userid) {
		AppInfoEntity entity;
		try {
			entity = mLocalDbUtils.findFirst(Selector.from(AppInfoEntity.class).where("appcode", "=",
					appcode).and("reserve01", "=", userid));
			if (entity != null) {
				return true;
			} else {
				return false;
			}
		} catch (DbException e) {
			e.printStackTrace();
		} catch (Throwable e) {
		}
		return false;
	}

	/**
	 * Inserts an AppInfoEntity row exactly as saveAppStatus does.
	 */
	public boolean saveAppInfoEntity(AppInfoEntity entity) {
		synchronized (_writeLock) {
			try {
				return mLocalDbUtils.saveBindingId(entity);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Throwable e) {
			} finally {
				_syncInt++;
			}
			return false;
		}
	}

	/**
	 * Returns AppInfoEntity rows with status "1" for all users, or null if the query throws.
	 */
	public List<AppInfoEntity> selectAppInfoEntity() {
		List<AppInfoEntity> list = null;
		try {
			list = mLocalDbUtils.findAll(Selector.from(AppInfoEntity.class)
					.where("status", "=", "1"));
		} catch (DbException e) {
			e.printStackTrace();
		}
			return list;
	}



	/**
	 * Selects every AppInfoEntity row whose reserve01 equals the user id, with no status filter.
	 */
	public List<AppInfoEntity> selectInstallAppInfoEntity(String userId) {
		List<AppInfoEntity> list = null;
		try {
			list = mLocalDbUtils.findAll(Selector.from(AppInfoEntity.class).where("reserve01", "=",
					userId));
		} catch (DbException e) {
			e.printStackTrace();
		}
			return list;
	}
	
	/**
	 * Deletes the AppInfoEntity rows that match appcode, with the user id in reserve01.
	 */
	public void deleteOneAppInfoEntity(String appcode, String user_id) {
			synchronized (_writeLock) {
				try {
					mLocalDbUtils.delete(AppInfoEntity.class,
							WhereBuilder.b("appcode", "=", appcode).and("reserve01", "=", user_id));
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					_syncInt++;
				}
			}
			
		}
	
	/**
	 * Inserts a download record under the write lock; false on failure.
	 */
	public boolean saveDownApp(DownAppEntity entity) {
		synchronized (_writeLock) {
			try {
				return mLocalDbUtils.saveBindingId(entity);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Throwable e) {
			} finally {
				_syncInt++;
			}
			return false;
		}
	}
	
	/**
	 * Returns true after the one-column update and false on any Exception or error; the counter is
	 * bumped in both cases.
	 */
	public boolean UpdateDownAppOneColumn(DownAppEntity entity,String columnName) {
		synchronized (_writeLock) {
			try {
				// columnName is the one column to write; the row is matched by the entity's id.
				mLocalDbUtils.update(entity, columnName);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Throwable e) {
			} finally {
				_syncInt++;
			}
			return false;
		}
	}
	
	
	/**
	 * Returns the first download row with this fileID, or null when there is none or the query
	 * fails.
	 */
	public DownAppEntity selectDownAppEntityByFileID(String fileid) {
		DownAppEntity entity = null;
		try {
			 entity = mLocalDbUtils.findFirst(Selector.from(DownAppEntity.class).where("fileID", "=",
					fileid));
		} catch (DbException e) {
			e.printStackTrace();
		}
			return entity;
	}
	
	
	/**
	 * Writes the entity back under the write lock, matching the row by its id; failures are
	 * printed and not reported to the caller.
	 */
	public void UpdateDownAppOneData(DownAppEntity entity) {
		synchronized (_writeLock) {
			try {
				
				mLocalDbUtils.update(entity);

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				_syncInt++;
			}
		}
		
	}
	
	/**
	 * Reads every download row under the write lock, or null on DbException. The increment sits
	 * after the try rather than in a finally block, so it is skipped if anything other than a
	 * DbException escapes.
	 */
	public List<DownAppEntity> selectDownAppDatas() {
		synchronized (_writeLock) {
			List<DownAppEntity> list = null;
			try {
				list = mLocalDbUtils.findAll(Selector.from(DownAppEntity.class));
			} catch (DbException e) {
				e.printStackTrace();
			}
			_syncInt++;
			return list;
		}
	}
	
	
	/**
	 * Deletes download rows by fileID for every user; only DbException is caught, so the increment
	 * is skipped if another exception escapes.
	 */
	public void deleteOneDataDownApp(String fileid) {
		synchronized (_writeLock) {
			try {
				mLocalDbUtils.delete(DownAppEntity.class, WhereBuilder.b("fileID",
						"=", fileid));
			} catch (DbException e) {
				e.printStackTrace();
			}
			_syncInt++;
		}
	
	}
	
	/**
	 * Removes only the download rows whose status equals the argument, for every user, not the
	 * whole table.
	 */
	public void deleteAllData(String status) {
		synchronized (_writeLock) {
			try {

				mLocalDbUtils.delete(DownAppEntity.class, WhereBuilder.b("status", "=", status));
			} catch (DbException e) {
				e.printStackTrace();
			}
			_syncInt++;
		}
	}
	
	
	/**
	 * Inserts one ChildEntity with hard-coded field values under the write lock; the boolean from
	 * saveBindingId is ignored.
	 */
	public void TestinsertXutilsDb() {

		ChildEntity ce = new ChildEntity();
		ce.setEmial("tester@mail.example");
		ce.setIsok(false);
		ce.setName("银科经典20");
		synchronized (_writeLock) {
			try {
				mLocalDbUtils.saveBindingId(ce);
			} catch (Exception e) {
				e.printStackTrace();
			}
			_syncInt++;
		}
	}

	/**
	 * Loads the ChildEntity with id 2, runs a name query whose result is thrown away, and prints
	 * the loaded name.
	 */
	public void testQuery() {

		try {
			ChildEntity ce = mLocalDbUtils.findById(ChildEntity.class,2);
			mLocalDbUtils.findAll(Selector.from(
					ChildEntity.class).where("name", "=", "银科经典2"));
			// If no row has id 2, ce is null and the NullPointerException reaches the caller,
			// since only DbException is caught.
			System.out.println(ce.getName());
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public void TestUpdateXnutilsDb() {
	}
	
	
	/**
	 * Inserts a DeleteAppEntity row under the write lock; false on failure.
	 */
	public boolean saveDeleteStatus(DeleteAppEntity mmEntity) {
		synchronized (_writeLock) {
			try {
				return mLocalDbUtils.saveBindingId(mmEntity);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Throwable e) {
			} finally {
				_syncInt++;
			}
			return false;
		}
	}

	/**
	 * True if a DeleteAppEntity row exists for this appcode and user; false otherwise or on error.
	 */
	public boolean selectDleteAppEntity(String appcode, String user_id) {
		DeleteAppEntity entity;
		try {
			entity = mLocalDbUtils.findFirst(Selector.from(DeleteAppEntity.class).where("appcode", "=",
					appcode).and("userid", "=", user_id));
			if (entity != null) {
				return true;
			} else {
				return false;
			}
		} catch (DbException e) {
			e.printStackTrace();
		} catch (Throwable e) {
		}
		return false;
	}
	
	
	/**
	 * Returns every DeleteAppEntity row for the user, or null if the query throws.
	 */
	public List<DeleteAppEntity> selectDleteAppEntity(String user_id) {
		List<DeleteAppEntity> list = null;
		try {
			list = mLocalDbUtils.findAll(Selector.from(DeleteAppEntity.class).where("userid", "=",
					user_id));
		} catch (DbException e) {
			e.printStackTrace();
		}
			return list;
	}
	
	
	/**
	 * Deletes the DeleteAppEntity rows that match both appcode and user.
	 */
	public void deleteOneDeleteAppEntity(String appcode, String user_id) {
		synchronized (_writeLock) {
			try {
				mLocalDbUtils.delete(DeleteAppEntity.class,
						WhereBuilder.b("appcode", "=", appcode).and("userid", "=", user_id));
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				_syncInt++;
			}
		}
		
	}
	
	/**
	 * Inserts a group row under the write lock; on an Exception it also writes a debug log line
	 * tagged "Exce" and returns false.
	 */
	public boolean saveGroupStatus(GroupInfoEntity entity) {
		synchronized (_writeLock) {
			try {
				return mLocalDbUtils.saveBindingId(entity);
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("Exce", "saveGroupStatus");
			} catch (Throwable e) {
			} finally {
				_syncInt++;
			}
			return false;
		}
	}
	
	/**
	 * True if a group row exists for this group id and user.
	 */
	public boolean selectGroupInfoEntity(String groupid, String user_id) {
		GroupInfoEntity entity;
		try {
			entity = mLocalDbUtils.findFirst(Selector.from(GroupInfoEntity.class).where("groupid", "=",
					groupid).and("userid", "=", user_id));
			if (entity != null) {
				return true;
			} else {
				return false;
			}
		} catch (DbException e) {
			e.printStackTrace();
			Log.d("Exce", "selectGroupInfoEntity");
		} catch (Throwable e) {
		}
		return false;
	}
	
	
	/**
	 * Returns the matching group row, or null when there is none or any Exception is thrown.
	 */
	public GroupInfoEntity selectGroupInfo(String groupid, String user_id) {
		GroupInfoEntity entity = null;
		try {
			entity = mLocalDbUtils.findFirst(Selector.from(GroupInfoEntity.class).where("groupid", "=",
					groupid).and("userid", "=", user_id));
		} catch (Exception e) {
			e.printStackTrace();
		}
			return entity;
	}
	
	/**
	 * Returns all of the user's group rows unordered, or null on DbException.
	 */
	public List<GroupInfoEntity> selectGroupInfoEntity(String user_id) {
		List<GroupInfoEntity> list = null;
		try {
			list = mLocalDbUtils.findAll(Selector.from(GroupInfoEntity.class).where("userid", "=",
					user_id));
		} catch (DbException e) {
			e.printStackTrace();
			Log.d("Exce", "selectGroupInfoEntity2");
		}
			return list;
	}
	
	
	/**
	 * Returns all of the user's groups ordered by reserve01 descending. With the "1" and "0"
	 * values tested below, "1" rows come first.
	 */
	public List<GroupInfoEntity> selectGroupSystemEntity(String user_id) {
		List<GroupInfoEntity> list = null;
		try {
			list = mLocalDbUtils.findAll(Selector.from(GroupInfoEntity.class).where("userid", "=",
					user_id).orderBy("reserve01", true));
		} catch (DbException e) {
			Log.d("Exce", "selectGroupSystemEntity");
			e.printStackTrace();
		}
			return list;
	}
	
	/**
	 * Keeps only the user's groups whose reserve01 is "0", the value that selectGroupIsSystem
	 * treats as not system.
	 */
	public List<GroupInfoEntity> selectGroupNoSystemEntity(String user_id) {
		List<GroupInfoEntity> list = null;
		try {
			list = mLocalDbUtils.findAll(Selector.from(GroupInfoEntity.class).where("userid", "=",
					user_id).and("reserve01","=","0"));
		} catch (DbException e) {
			Log.d("Exce", "selectGroupNoSystemEntity");
			e.printStackTrace();
		}
			return list;
	}
	
	/**
	 * True only when the row exists and its reserve01 is "1". A null reserve01 throws inside the
	 * try, is caught as a Throwable, and gives false.
	 */
	public boolean selectGroupIsSystem(String user_id,String groupid) {
		GroupInfoEntity entity;
		try {
			entity = mLocalDbUtils.findFirst(Selector.from(GroupInfoEntity.class).where("groupid", "=",
					groupid).and("userid", "=", user_id));
			if (entity!=null&&entity.getReserve01().equals("1")) {
				return true;
			} else {
				return false;
			}
		} catch (DbException e) {
			Log.d("Exce", "selectGroupIsSystem");
			e.printStackTrace();
		} catch (Throwable e) {
		}
		return false;
	}
	
	/**
	 * True only when the row exists and its role is "0"; a missing row or a null role gives false.
	 */
	public boolean selectGroupIsGrouper(String user_id,String groupid) {
		GroupInfoEntity entity;
		try {
			entity = mLocalDbUtils.findFirst(Selector.from(GroupInfoEntity.class).where("groupid", "=",
					groupid).and("userid", "=", user_id));
			
			if (entity!=null&&entity.getRole().equals("0")) {
				return true;
			} else {
				return false;
			}
			
		} catch (DbException e) {
			Log.d("Exce", "GroupInfoEntity1");
			e.printStackTrace();
		} catch (Throwable e) {
		}
		return false;
	}
	
	/**
	 * Deletes the group rows that match both group id and user.
	 */
	public void deleteOneGroupInfoEntity(String groupid, String user_id) {
		synchronized (_writeLock) {
			try {
				mLocalDbUtils.delete(GroupInfoEntity.class,
						WhereBuilder.b("groupid", "=", groupid).and("userid",
								"=", user_id));
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("Exce", "deleteOneGroupInfoEntity");
			} finally {
				_syncInt++;
			}
		}
		
	}
	
	/**
	 * Overwrites the group rows that match id and user with the entity's fields, under the write
	 * lock.
	 */
	public void UpdateGroupInfoEntity(GroupInfoEntity entity,String groupid, String user_id) {
		synchronized (_writeLock) {
			try {
				mLocalDbUtils.update(entity, WhereBuilder.b("groupid",
						"=", groupid).and("userid", "=", user_id));
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("Exce", "UpdateGroupInfoEntity");
			} finally {
				_syncInt++;
			}
		}
	}
	
	
	/**
	 * Inserts an IsJoinDefaultGroup row under the write lock; false on failure.
	 */
	public boolean saveJoinDefaultGroupStatus(IsJoinDefaultGroup entity) {
		synchronized (_writeLock) {
			try {
				return mLocalDbUtils.saveBindingId(entity);
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("Exce", "SavaJoinsDefaultGroupEntity");
			} catch (Throwable e) {
			} finally {
				_syncInt++;
			}
			return false;
		}
	}
	
	
	/**
	 * Inserts a desktop app row under the write lock; false on failure.
	 */
	public boolean saveDeskTopAppStatus(DeskTopAppEntity entity) {
		synchronized (_writeLock) {
			try {
				return mLocalDbUtils.saveBindingId(entity);
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("Exce", "saveDeskTopAppStatus");
			} catch (Throwable e) {
			} finally {
				_syncInt++;
			}
			return false;
		}
	}
	
	/**
	 * Overwrites the desktop app rows that match appcode and user with the entity's fields.
	 */
	public void UpdateOneAppEntity(DeskTopAppEntity entity,String appcode, String user_id) {
		synchronized (_writeLock) {
			try {
				mLocalDbUtils.update(entity, WhereBuilder.b("appcode",
						"=", appcode).and("userid", "=", user_id));
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				_syncInt++;
			}
		}
	}
	
	
	/**
	 * True if a desktop app row exists for this user and appcode.
	 */
	public boolean selectDeskTopApp(String user_id,String appcode) {
		DeskTopAppEntity entity;
		try {
			entity = mLocalDbUtils.findFirst(Selector.from(DeskTopAppEntity.class).where("userid", "=",
					user_id).and("appcode","=",appcode));
			if (entity!=null) {
				return true;
			} else {
				return false;
			}
			
		} catch (DbException e) {
			e.printStackTrace();
		} catch (Throwable e) {
		}
		return false;
	}
	
	
	/**
	 * Returns all desktop app rows for the user, or null on DbException.
	 */
	public List<DeskTopAppEntity> selectDeskTopAppEntity(String user_id) {
		List<DeskTopAppEntity> list = null;
		try {
			list = mLocalDbUtils.findAll(Selector.from(DeskTopAppEntity.class).where("userid", "=",
					user_id));
		} catch (DbException e) {
			Log.d("Exce", "selectGroupMembersEntity");
			e.printStackTrace();
		}
			return list;
	}
	
	
	/**
	 * Deletes the desktop app rows that match both appcode and user.
	 */
	public void deleteOneDeskApp(String user_id, String appcode) {
		synchronized (_writeLock) {
			try {
				mLocalDbUtils.delete(DeskTopAppEntity.class,
						WhereBuilder.b("appcode", "=", appcode).and("userid", "=", user_id));
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				_syncInt++;
			}
		}
	}
	
	
	/**
	 * Matches appcode for any user and returns the first row, or null.
	 */
	public AppInfoEntity findAppinfoEntityByAppcode(String appcode) {
		AppInfoEntity entity = null;
		try {
			entity = mLocalDbUtils.findFirst(Selector.from(AppInfoEntity.class).where("appcode", "=",
					appcode));
		} catch (DbException e) {
			e.printStackTrace();
		}
			return entity;
	}
	
	
	/**
	 * The row is found by the entity's id, not by its appcode; all failures are printed and
	 * dropped.
	 */
	public void UpdateAppinfoEntityByAppcode(AppInfoEntity entity) {
		synchronized (_writeLock) {
			try {
				mLocalDbUtils.update(entity);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				_syncInt++;
			}
		}
	}
	
	
	
	/**
	 * Compares reserve02 with null across all users' rows; the result is null if the query throws.
	 */
	public List<AppInfoEntity> selectAppInfoEntityNotNull() {
		List<AppInfoEntity> list = null;
		try {
			list = mLocalDbUtils.findAll(Selector.from(AppInfoEntity.class).where("reserve02", "!=", null));
		} catch (DbException e) {
			e.printStackTrace();
		}
			return list;
	}

	/**
	 * Writes the listed columns from each entity's current values, matched by id, outside
	 * _writeLock and without touching _syncInt; returns false on any Exception.
	 */
	public boolean updateAllAppinfoentityZero(List<AppInfoEntity> rList, String... columnNames) {
		try {
			mLocalDbUtils.updateAll(rList, columnNames);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	

	
	/**
	 * Inserts a contact row under the write lock; false on failure.
	 */
	public boolean saveContactsEntityStatus(ContactsEntity entity) {
		synchronized (_writeLock) {
			try {
				return mLocalDbUtils.saveBindingId(entity);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Throwable e) {
			} finally {
				_syncInt++;
			}
			return false;
		}
	}
	
	/**
	 * The groupid argument is compared with the cid column, together with the user id.
	 */
	public void UpdateOneContactsEntity(ContactsEntity entity,String groupid, String user_id) {
		synchronized (_writeLock) {
			try {
				mLocalDbUtils.update(entity, WhereBuilder.b("cid",
						"=", groupid).and("userid", "=", user_id));
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				_syncInt++;
			}
		}
	}
	
	/**
	 * True if a contact row exists for this user and cid.
	 */
	public boolean selectContactsEntity(String user_id,String cid) {
		ContactsEntity entity;
		try {
			entity = mLocalDbUtils.findFirst(Selector.from(ContactsEntity.class).where("userid", "=",
					user_id).and("cid","=",cid));
			if (entity!=null) {
				return true;
			} else {
				return false;
			}
			
		} catch (DbException e) {
			e.printStackTrace();
		} catch (Throwable e) {
		}
		return false;
	}
	
	public void deleteContactsEntity(String user_id) {
		synchronized (_writeLock) {
			try {
				// Deletes this user's rows of the ContactsEntity table.
				mLocalDbUtils.delete(ContactsEntity.class, WhereBuilder.b("userid", "=", user_id));
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				_syncInt++;
			}
		}
	}
	
	
	/**
	 * Returns all of the user's contacts, or null on DbException.
	 */
	public List<ContactsEntity> selectAllContactsEntity(String user_id) {
		List<ContactsEntity> list = null;
		try {
			list = mLocalDbUtils.findAll(Selector.from(ContactsEntity.class).where("userid", "=",
					user_id));
		} catch (DbException e) {
			e.printStackTrace();
		}
			return list;
	}
	
	
	
	/**
	 * This table keys users by user_id and apps by app_code; reserve01 is compared with the
	 * isShowHome argument.
	 */
	public List<AppResultBean> selectAllHomeApp(String user_id,String isShowHome) {
		List<AppResultBean> list = null;
		try {
			list = mLocalDbUtils.findAll(Selector.from(AppResultBean.class).where("user_id", "=",
					user_id).and("reserve01","=",isShowHome));
		} catch (DbException e) {
			e.printStackTrace();
		}
			return list;
	}
	
	/**
	 * Returns every AppResultBean row for the user, or null on DbException.
	 */
	public List<AppResultBean> selectAllApp(String user_id) {
		List<AppResultBean> list = null;
		try {
			list = mLocalDbUtils.findAll(Selector.from(AppResultBean.class).where("user_id", "=",
					user_id));
		} catch (DbException e) {
			e.printStackTrace();
		}
			return list;
	}
	
	/**
	 * Deletes the home app rows that match both user_id and app_code.
	 */
	public void deleteOneHomeApp(String appcode, String user_id) {
			synchronized (_writeLock) {
				try {
					mLocalDbUtils.delete(AppResultBean.class,
							WhereBuilder.b("user_id", "=", user_id).and("app_code", "=", appcode));
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					_syncInt++;
				}
			}
		
	}
	
	/**
	 * Inserts an AppResultBean row under the write lock; false on failure.
	 */
	public boolean saveHomeApp(AppResultBean entity) {
		synchronized (_writeLock) {
			try {
				return mLocalDbUtils.saveBindingId(entity);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Throwable e) {
			} finally {
				_syncInt++;
			}
			return false;
		}
	}
	
	
	/**
	 * True if an AppResultBean row exists for this app_code and user.
	 */
	public boolean selectHomeApp(String appcode, String user_id) {
		AppResultBean entity;
		try {
			entity = mLocalDbUtils.findFirst(Selector.from(AppResultBean.class).where("app_code", "=",
					appcode).and("user_id", "=", user_id));
			if (entity!=null) {
				return true;
			} else {
				return false;
			}
			
		} catch (DbException e) {
			e.printStackTrace();
		} catch (Throwable e) {
		}
		return false;
	}
	
	
	/**
	 * Overwrites the matching AppResultBean rows with the entity's fields, under the write lock.
	 */
	public void UpdateOneHomeApp(AppResultBean entity,String appcode, String user_id) {
		synchronized (_writeLock) {
			try {
				mLocalDbUtils.update(entity, WhereBuilder.b("app_code",
						"=", appcode).and("user_id", "=", user_id));
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				_syncInt++;
			}
		}
	}
	
	/**
	 * Returns reserve01 of the matching home app row, or null when there is none or the query
	 * fails.
	 */
	public String isShowHome(String appcode, String user_id) {
		String isShowHome = null;
		AppResultBean entity;
		try {
			entity = mLocalDbUtils.findFirst(Selector.from(AppResultBean.class).where("app_code", "=",
					appcode).and("user_id", "=", user_id));
			if (entity!=null) {
				isShowHome = 	entity.getReserve01();
			} 
			
		} catch (DbException e) {
			e.printStackTrace();
		}
		return isShowHome;
	}


	/**
	 * Drops the table mapped to tClass and returns true, or false with no output if any Exception
	 * is thrown. It locks this instance's monitor rather than _writeLock and leaves _syncInt
	 * unchanged.
	 */
	public synchronized <T> boolean drop(Class<T> tClass) {
		boolean result = false;
		try {
			mLocalDbUtils.dropTable(tClass);
			result = true;
		} catch (Exception e) {
		}
		return result;
	}

}
