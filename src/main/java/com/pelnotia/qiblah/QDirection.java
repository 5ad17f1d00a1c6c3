package com.pelnotia.qiblah;

/**
 * Computes a qiblah angle once, in the constructor, from a location and fixed Kabah coordinates.
 */
public class QDirection {
	
	private float KabahLintang = 21.422571f;
	private float KabahBujur = 39.826164f;
	private float hasil;
	
		
	/**
	 * Longitude (Bujur) comes first and latitude (Lintang) second, so callers must pass the
	 * arguments in that order.
	 */
	public QDirection(float LocBujur, float LocLintang) {
		float selisihBujur = SelisihBujur(LocBujur);
		double atasArus, bawahArus;
		float total;
		// The bearing from North, clockwise: atan2 keeps the quadrant, and 360 is added to negatives.
		atasArus = -Math.sin(Math.toRadians(selisihBujur));
		
		bawahArus = Math.cos(Math.toRadians(LocLintang)) * Math.tan(Math.toRadians(KabahLintang))
			- Math.sin(Math.toRadians(LocLintang)) * Math.cos(Math.toRadians(selisihBujur));
		
		total = (float) Math.toDegrees(Math.atan2(atasArus, bawahArus));
		hasil = (total + 360) % 360;
	}
	
	
	/**
	 * Mengubah desimal degree ke bentuk derajat-menit-detik.
	 */
	public String doubleToDeg(double decimal) {
	    // Math.floor rounds negative values down, so -1.5 gives "-2° 30' 0.0", and 21.5 gives "21°
	    // 30' 0.0".
	    int degrees = (int) Math.floor(decimal);
	    int minutes = (int) ((decimal - degrees) * 60);
	    double seconds = ((decimal - degrees) * 60 - minutes) * 60;
	    return Integer.toString(degrees) + "\u00B0 " + Integer.toString(minutes) + "\' " + Double.toString(seconds) + " ";
	}
	
	/* Mari kita hitung selisihnya */
	private float SelisihBujur(float LocationLon) {
		// The difference is negative for locations west of the Kabah longitude.
		return LocationLon - this.KabahBujur;
	}
	
	/* Kembalikan jumlah derajat ke arah Kabah */
	public float getDirection() {
		return this.hasil;
	}
	
	public String toDirectionString() {
		return doubleToDeg(this.hasil);
	}
	
}
