package com.tordabex.expand.imagenotation;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class ImageLocalSaveHelper extends BaseDataHelper{

	private Dao<ImageLocalSaveBean, String> ImageLocalSaveDao = null;
	
	public ImageLocalSaveHelper(Context context) {
		super(context, ImageLocalSaveBean.class);
	}
	
	/**
	 * The DAO is looked up on the first call and reused until close().
	 */
	public Dao<ImageLocalSaveBean, String> getImageLocalSaveDao() throws SQLException {

		if (ImageLocalSaveDao == null) {
			ImageLocalSaveDao = getDao(ImageLocalSaveBean.class);
		}
		return ImageLocalSaveDao;
	}
	
	@Override
	public void close() {

		// The cached DAO is dropped too, so the next getImageLocalSaveDao call looks it up again.
		super.close();
		ImageLocalSaveDao = null;
	}
}
