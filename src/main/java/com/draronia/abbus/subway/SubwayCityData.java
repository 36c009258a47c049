/*
 * Parcelable record for one subway city map: its name, map file name, version, description, size
 * and an optional path. The local map file is always built from AppConstants.appDataPath and
 * fileName, not from filePath.
 */
package com.draronia.abbus.subway;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.abbus.app.AppConstants;
import com.draronia.common.types.ResultType;
import com.draronia.common.util.ParcelUtil;

import java.io.File;

public class SubwayCityData implements Parcelable, ResultType {
	private String cityName;
	private String fileName;
	private int version;
	private String description;
	/**
	 * The city popup formats this value as bytes or as kb.
	 */
	private int fileSize;
	private String filePath;
	/**
	 * Rebuilds instances from a Parcel through SubwayCityDataCreator.
	 */
	public static final Parcelable.Creator<SubwayCityData> CREATOR = new SubwayCityDataCreator();

	public SubwayCityData() {
	}

	public SubwayCityData(String cityName, String fileName, int version,
			String description, int fileSize) {
		super();
		this.cityName = cityName;
		this.fileName = fileName;
		this.version = version;
		this.description = description;
		this.fileSize = fileSize;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getFileSize() {
		return fileSize;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	/**
	 * filePath has no getter here; it is only carried through the Parcel.
	 */
	public void setFilePath(String path) {
		this.filePath = path;
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them, so any field change must be
	 * made in both places.
	 */
	SubwayCityData(Parcel source) {
		this.cityName = ParcelUtil.readNullableString(source);
		this.fileName = ParcelUtil.readNullableString(source);
		this.version = source.readInt();
		this.description = ParcelUtil.readNullableString(source);
		this.fileSize = source.readInt();
		this.filePath = ParcelUtil.readNullableString(source);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Nullable strings go through ParcelUtil so that a null value round-trips; the ints are
		// written directly.
		ParcelUtil.writeNullableString(dest, this.cityName);
		ParcelUtil.writeNullableString(dest, this.fileName);
		dest.writeInt(this.version);
		ParcelUtil.writeNullableString(dest, this.description);
		dest.writeInt(this.fileSize);
		ParcelUtil.writeNullableString(dest, this.filePath);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * A new File is built on every call. A null fileName would throw in the File constructor.
	 */
	public File getFile() {
		return new File(AppConstants.appDataPath, getFileName());
	}
}
