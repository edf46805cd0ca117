package com.velritec.fgsdk.helper;

public class FileSetup {

	/**
	 * Called once, when the head icon folder is first made. Nothing reads that folder yet, so
	 * there is nothing to prepare in it.
	 */
	public static void initialize() {
	}
}
