/*
 * Makes the sign-in module record parcelable by subclassing it: writeToParcel writes its eleven
 * string properties in a fixed order, and CREATOR rebuilds a new instance by reading them back in
 * that order through the inherited setters.
 */
package com.tordabex.integrate.androidutil.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvadex.conference.pojo.SigninModulePojo;

public class SigninModulePojoSub extends SigninModulePojo implements Parcelable{

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Every value is written as a string, and this order must match the reads in
		// createFromParcel one for one.
		dest.writeString(getCid());
		dest.writeString(getEffectiverange());
		dest.writeString(getEndDate());
		dest.writeString(getId());
		dest.writeString(getIsSignined());
		dest.writeString(getMapMark());
		dest.writeString(getQrcodePath());
		dest.writeString(getSigninid());
		dest.writeString(getSigninWay());
		dest.writeString(getStartDate());
		dest.writeString(getTitle());
	}
	
	public static final Creator<SigninModulePojoSub> CREATOR=new Creator<SigninModulePojoSub>() {

		@Override
		public SigninModulePojoSub[] newArray(int size) {
			return new SigninModulePojoSub[size];
		}

		@Override
		public SigninModulePojoSub createFromParcel(Parcel source) {
			// Because all eleven values are strings, a mismatch in order would not fail; it would
			// shift values into the wrong properties.
			SigninModulePojoSub smp = new SigninModulePojoSub();
			smp.setCid(source.readString());
			smp.setEffectiverange(source.readString());
			smp.setEndDate(source.readString());
			smp.setId(source.readString());
			smp.setIsSignined(source.readString());
			smp.setMapMark(source.readString());
			smp.setQrcodePath(source.readString());
			smp.setSigninid(source.readString());
			smp.setSigninWay(source.readString());
			smp.setStartDate(source.readString());
			smp.setTitle(source.readString());
			return smp;
		}
	};
	
	
}
