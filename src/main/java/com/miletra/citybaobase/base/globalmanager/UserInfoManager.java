/*
 * Caches the current User in a static field and loads it lazily from the greenDAO "User" database.
 * saveDate writes the cached user back through the same DAO, while setUser only replaces the cache
 * without saving.
 */
package com.miletra.citybaobase.base.globalmanager;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.miletra.citybaobase.loginandregister.ui.LoginPreActivity;
import com.miletra.greendao.DaoMaster;
import com.miletra.greendao.DaoSession;
import com.miletra.greendao.User;
import com.miletra.greendao.UserDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class UserInfoManager {
	private static User user = null;
	public static UserDao userDao = null;

	public static User getUser(Context context) {
		/*
		 * 本地配置为空，如果数据库也是空的话就返回空，否则从数据库中取出赋值并且返回
		 */
		if (user == null || userDao == null) {
			DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(context,
					"User", null);

			SQLiteDatabase db = helper.getWritableDatabase();

			DaoMaster daoMaster = new DaoMaster(db);
			DaoSession daoSession = daoMaster.newSession();
			userDao = daoSession.getUserDao();
			QueryBuilder<User> qb = userDao.queryBuilder();

			List<User> users = qb.list();
			if (users.size() == 0) {
				user = null;
			} else {
				// Takes the first listed row and reloads it by its id; an empty table leaves the
				// cache null.
				user = userDao.loadByRowId(users.get(0).getId());
			}

		}

		return user;
	}

	public static void saveDate() {

		// Writes only after getUser has set userDao and a user is cached; otherwise it does
		// nothing.
		if (user == null || userDao == null) {

		} else {
			userDao.insertOrReplace(user);
		}
	}

	public static void setUser(User user) {
		UserInfoManager.user = user;

	}

	/**
	 * Opens the login screen from the given context.
	 */
	public static void logainAgain(Context mContext, boolean needToMain) {
		Intent intent = new Intent(mContext, LoginPreActivity.class);
		mContext.startActivity(intent);
	}
}
