/*
 * Saves the login details held in SettingPreferences to a binary file named account and loads them
 * back. saveAccount reads the account type, passport, password and guide step and writes them in
 * that fixed order. restoreAccount must read them in the same order, then pushes the values back
 * into SettingPreferences. Both methods use external storage when it is mounted and internal
 * storage otherwise, so a file written under one storage state is not found after that state
 * changes.
 */
package com.calvitor.fa.application.util;

import android.os.Environment;

import com.calvitor.fa.application.download.DownloadManager;
import com.calvitor.fa.application.download.IOUtil;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.file.FileManager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class AccountUtil {
	
	/**
	 * File name passed to the file manager for both storage types.
	 */
	public final static String FILE_NAME = "account";
	public final static int ACCOUNT_TYPE_DEFAULT = 0;
	public final static int ACCOUNT_TYPE_FACEBOOK = 3;

	/**
	 * Returns false on any IOException. That includes a string whose modified UTF-8 form is longer
	 * than the 65535 bytes writeUTF allows. A null passport or password makes writeUTF throw a
	 * NullPointerException, which is not caught here.
	 */
	public static boolean saveAccount() {
		FileOutputStream fos = null;
		DataOutputStream dos = null;

		String passport = SettingPreferences.getPassport();
		String passwod = SettingPreferences.getPassword();
		int accountType = SettingPreferences.getAccountType();
		int guideStep = SettingPreferences.getGuideStep();
		try {
			File file;
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// SD卡存在
				file = HUB.fileManager.FileHandle(FILE_NAME, FileManager.FileType.External).getFile();
				DownloadManager.ensureFile(file);
				fos = new FileOutputStream(file);
			} else {
				file = HUB.fileManager.FileHandle(FILE_NAME, FileManager.FileType.Internal).getFile();
				DownloadManager.ensureFile(file);
				fos = new FileOutputStream(file);
			}
			if (fos == null) {
				return false;
			}
			// Layout is a 4-byte int type, two length-prefixed UTF strings and a 4-byte int step.
			// Any change here needs the same change in restoreAccount.
			dos = new DataOutputStream(fos);
			dos.writeInt(accountType);
			dos.writeUTF(passport);
			dos.writeUTF(passwod);
			
			dos.writeInt(guideStep);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// DataOutputStream keeps no buffer of its own, so closing the file stream alone
			// releases the file with every byte already written.
			IOUtil.closeQuiet(fos);
		}
		return true;
	}

	public static boolean restoreAccount() {
		DataInputStream dis = null;
		FileInputStream fis = null;
		try {
			File file = null;
			try {
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					file = HUB.fileManager.FileHandle(FILE_NAME, FileManager.FileType.External).getFile(); 
					DownloadManager.ensureFile(file);
				} else {
					file = HUB.fileManager.FileHandle(FILE_NAME, FileManager.FileType.Internal).getFile();
					DownloadManager.ensureFile(file);
				}
				// A missing file leaves fis null, and the method returns false without touching
				// the preferences.
				if (file.exists()) fis = new FileInputStream(file);
				if (fis == null) {
					return false;
				}
				
				
				dis = new DataInputStream(fis);
				
				// A short or corrupt file ends in an IOException such as EOFException. The catch
				// below then deletes the file, so the next restore finds no file.
				int accountType = dis.readInt();
				String passport = dis.readUTF();
				String password = dis.readUTF();
				int guideStep = dis.readInt();
				
				// Preferences are written only after all four reads succeed, so a failed read
				// never leaves them partly updated.
				SettingPreferences.setPassport(passport);
				SettingPreferences.setPassword(password);
				SettingPreferences.setAccountType(accountType);
				SettingPreferences.setGuideStep(guideStep);
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				
				file.delete();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				file.delete();
				return false;
			}
		} finally {
			IOUtil.closeQuiet(fis);
		}
		return true;
	}
	
}
