/*
 * Holds one note record and carries it across Android Parcels: writeToParcel writes four strings
 * then four ints, and CREATOR.createFromParcel reads them back in that same order into a fresh
 * bean through its setters.
 */
package com.tordabex.integrate.androidutil.bean;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

@SuppressLint("ParcelCreator")
public class PersonalNoteBean implements Parcelable{
	private String createdate;//创建日期
	private int type;//类型
	private String notecontent;//记事内容
	private String notebegin;//记事开始时间
	private String longtime;//时长
	private int uid;//用户id
	private int cid;//会议id
	/**
	 * The parcel order differs from this declaration order; only writeToParcel and
	 * createFromParcel define it.
	 */
	private int _id;//记事id
	
	public String getCreatedate() {
		return createdate;
	}
	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getNotecontent() {
		return notecontent;
	}
	public void setNotecontent(String notecontent) {
		this.notecontent = notecontent;
	}

	public String getNotebegin() {
		return notebegin;
	}
	public void setNotebegin(String notebegin) {
		this.notebegin = notebegin;
	}
	public String getLongtime() {
		return longtime;
	}
	public void setLongtime(String longtime) {
		this.longtime = longtime;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public int getCid() {
		return cid;
	}
	public void setCid(int cid) {
		this.cid = cid;
	}
	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Static creator that Android uses to rebuild beans, and arrays of them, from a Parcel.
	 */
	public static final Parcelable.Creator<PersonalNoteBean> CREATOR = new Creator<PersonalNoteBean>() {
		
		public PersonalNoteBean createFromParcel(Parcel source) {
			PersonalNoteBean pb = new PersonalNoteBean();
			// Reads must follow writeToParcel exactly: createdate, longtime, notebegin,
			// notecontent, then _id, cid, uid, type. Swapping any two reads of the same type would
			// silently put values in the wrong fields.
			String createdate = source.readString();
			String longtime = source.readString();
			String notebegin = source.readString();
			String notecontent = source.readString();
			int _id = source.readInt();
			int cid = source.readInt();
			int uid = source.readInt();
			int type = source.readInt();
			pb.setCreatedate(createdate);
			pb.setLongtime(longtime);
			pb.setNotebegin(notebegin);
			pb.setNotecontent(notecontent);
			pb.set_id(_id);
			pb.setCid(cid);
			pb.setUid(uid);
			pb.setType(type);
			return pb;
		}
		public PersonalNoteBean[] newArray(int size) {
			return new PersonalNoteBean[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Changing this order or adding a field needs the same change in createFromParcel, since
		// Parcel data carries no field names.
		dest.writeString(getCreatedate());
		dest.writeString(getLongtime());
		dest.writeString(getNotebegin());
		dest.writeString(getNotecontent());
		dest.writeInt(get_id());
		dest.writeInt(getCid());
		dest.writeInt(getUid());
		dest.writeInt(getType());
		
	}
	
}
