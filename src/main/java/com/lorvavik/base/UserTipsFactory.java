/*
 * Creates IUserTips implementations; each call returns a new object, chosen by flag or by the
 * default, V2 or V3 method.
 */
package com.lorvavik.base;

public class UserTipsFactory extends BaseObject{
	public static final int FLAG_PROGRESS 	= 0;
	public static final int FLAG_PHOTO 		= 1;
	
	public static IUserTips getIUserTipsWithFlag(int nFlag){
		IUserTips iUserTips = null;
		
		// FLAG_PROGRESS gives the progress tips and FLAG_PHOTO the photo tips; any other value,
		// e.g. 5, falls back to the progress tips.
		switch (nFlag){
		case FLAG_PROGRESS:
			iUserTips = new UserTipsWithProgress();
			break;
		case FLAG_PHOTO:
			iUserTips = new UserTipsWithPhoto();
			break;
		default:
			iUserTips = new UserTipsWithProgress();
			break;
		}
		return iUserTips;
	}
	
	public static IUserTips getIUserTipsDefault(){
		return new UserTipsWithProgress();
	}
	
	public static IUserTips getIUserTipsDefaultV2(){
		return new UserTipsWithProgressV2();
	}
	
	public static IUserTips getIUserTipsDefaultV3(){
		return new UserTipsWithProgressV3();
	}
}
