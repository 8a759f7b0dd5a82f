/*
 * Holds one app entry: catalogue fields as strings, a star rating, and download progress values.
 * It is Parcelable, so entries travel as the "resolve" intent extra between the list, the download
 * services and notification intents. writeToParcel and the Parcel constructor must handle the same
 * fields in the same order and type, or every later field is read from the wrong bytes.
 */
package com.qy.guessyoulike.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @TODO存储资源信息
 */
public class BaseItem implements Parcelable {
	public String Pid;
	public String PName;
	public String PackageName;
	public String Img;
	public String FileSize;
	/**
	 * 发行版本
	 */
	public String Version;
	/**
	 * 描述内容
	 */
	public String Description;
	public String Downcount;
	/**
	 * 星级数
	 */
	public int Xingji;
	/**
	 * 资源已下载百分比
	 */
	public int downloadPercent;
	/**
	 * 资源已下载大小
	 */
	public long downloadSize;
	/**
	 * 资源总大小
	 */
	public long totalSize = -1;

	/**
	 * Used by getParcelableExtra to rebuild the item through the Parcel constructor.
	 */
	public static final Creator<BaseItem> CREATOR = new Creator<BaseItem>() {
		public BaseItem createFromParcel(Parcel in) {
			return new BaseItem(in);
		}

		public BaseItem[] newArray(int size) {
			return new BaseItem[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(Pid);
		dest.writeString(PName);
		dest.writeString(PackageName);
		dest.writeString(Img);
		dest.writeString(FileSize);
		dest.writeString(Version);
		dest.writeString(Description);
		dest.writeString(Downcount);
		// The numeric fields go long, int, long, int; the constructor reads them back in exactly
		// this order.
		dest.writeLong(downloadSize);
		dest.writeInt(downloadPercent);
		dest.writeLong(totalSize);
		dest.writeInt(Xingji);
	}

	public BaseItem(Parcel in) {
		Pid = in.readString();
		PName = in.readString();
		PackageName = in.readString();
		Img = in.readString();
		FileSize = in.readString();
		Version = in.readString();
		Description = in.readString();
		Downcount = in.readString();
		downloadSize = in.readLong();
		downloadPercent = in.readInt();
		totalSize = in.readLong();
		Xingji = in.readInt();
	}

	/**
	 * Leaves all strings null and totalSize at -1.
	 */
	public BaseItem() {
	}

	@Override
	public String toString() {
		// Leaves out the download progress fields.
		return "BaseItem [Pid=" + Pid + ", PName=" + PName + ", PackageName="
				+ PackageName + ", Img=" + Img + ", FileSize=" + FileSize
				+ ", Version=" + Version + ", Description=" + Description
				+ ", Downcount=" + Downcount + ", Xingji=" + Xingji + "]";
	}

}
