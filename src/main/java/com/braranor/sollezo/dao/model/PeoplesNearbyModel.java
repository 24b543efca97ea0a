package com.braranor.sollezo.dao.model;

import com.obrilia.android.database.DatabaseField;

/**
 * A user found nearby, with the distance, age, status and time the server reported.
 */
public class PeoplesNearbyModel extends UserModel {

	private static final long serialVersionUID = 1L;

	@DatabaseField(columnName = "distance")
	private double distance;

	@DatabaseField(columnName = "age")
	private int age;

	@DatabaseField(columnName = "status")
	private String status;

	@DatabaseField(columnName = "time")
	private long time;

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	/**
	 * Replaces the age that UserModel works out from the birthday. A nearby user therefore reports
	 * the stored age even without a birth year.
	 */
	@Override
	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}


	public void setStatus(String status) {
		this.status = status;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
