/*
 * Reads an SRT subtitle file into SRT objects, then picks the cue for a playback position and
 * shows it in one of two text views. parseSrt must run before showSRT, since it fills the caller's
 * list and sets the shared lastEndTime that showSRT checks. Times are stored in milliseconds at
 * whole-second precision. A body made only of CJK ideographs goes to the first view, and any other
 * body goes to the second.
 */
package com.gardavio.gaga.util;

import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.gardavio.gaga.domain.SRT;
import com.gardavio.library.utils.LogUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Pattern;



public class SrtParser {

	private static String content;
	private static ArrayList<SRT> enSrtList;
	
	/**
	 * End time in milliseconds of the last cue from the most recent parse, or 0 when that parse
	 * found none.
	 */
	public static int lastEndTime;
	
	/**
	 * Lines of a block are joined with "@" and the block is emitted when a blank line or the end of
	 * the file follows it; index 0 is the cue number, 1 the time line, the rest the body.
	 */
	public static void parseSrt(String srtPath, ArrayList<SRT> srtArrayList){
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(srtPath);
			BufferedReader reader = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
			StringBuffer strBuf = new StringBuffer();
			String str;
			while ((str = reader.readLine()) != null || strBuf.length() > 0) {
				if (str != null && !str.equals("")) {
					 strBuf.append(str);
					 strBuf.append("@");	 
				}
				else {
					String[] strTemp = ((strBuf.toString()).split("@"));
					// Blocks with fewer than three parts, having no body line, are dropped.
					if (strTemp.length<3) {
						strBuf.delete(0, strBuf.length());
						continue;
					}
					SRT srt = new SRT();
					// time line: "hh:mm:ss,mmm --> hh:mm:ss,mmm", milliseconds are ignored
					String timeLine = strTemp[1];
   					// Example: 00:01:02,500 gives (0*3600+1*60+2)*1000 = 62000; the end fields
   					// start at offset 17, after the arrow.
   					srt.setBeginTime((Integer.parseInt(timeLine.substring(0, 2)) * 3600 + Integer
   							.parseInt(timeLine.substring(3, 5)) * 60 + Integer.parseInt(timeLine.substring(6, 8))) * 1000);
   					srt.setEndTime((Integer.parseInt(timeLine.substring(17, 19)) * 3600 + Integer
   							.parseInt(timeLine.substring(20, 22)) * 60 + Integer.parseInt(timeLine.substring(23, 25))) * 1000);
   					String srtBody = "";
   					for (int i = 2; i < strTemp.length; i++) {
   						srtBody += strTemp[i] + "\n";
   					}
					// Drops the trailing newline, so body lines stay separated by single newlines.
					srt.setSrtBody(srtBody.substring(0, srtBody.length() - 1));
					srtArrayList.add(srt);
					strBuf.delete(0, strBuf.length());
				}
			}
			lastEndTime = srtArrayList.isEmpty() ? 0 : srtArrayList.get(srtArrayList.size()-1).getEndTime();
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void showSRT(int currentPosition, TextView tvChinese, TextView tvEnglish, String FILEPATH, ArrayList<SRT> srtArrayList,int flag){
			// Past the last cue both views are hidden, and the loop below then finds no match.
			if(currentPosition > lastEndTime){
				tvChinese.setVisibility(View.GONE);
				VdsAgent.onSetViewVisibility(tvChinese, View.GONE);
				tvEnglish.setVisibility(View.GONE);
				VdsAgent.onSetViewVisibility(tvEnglish, View.GONE);
			}
			for(int i = 0;i < srtArrayList.size();i++){
				SRT tmp = srtArrayList.get(i);
				// A position inside a cue, ends included, shows its body in one view; the other
				// view keeps its previous visibility and text.
				if(currentPosition >= tmp.getBeginTime() && currentPosition <= tmp.getEndTime()){

					// A multi-line body contains newlines, which fail this check, so it goes to
					// the second view.
					if (isGB2312(tmp.getSrtBody())) {
						tvChinese.setVisibility(View.VISIBLE);
						VdsAgent.onSetViewVisibility(tvChinese, View.VISIBLE);
						tvChinese.setText(tmp.getSrtBody());
						LogUtils.e("wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww", "中文");
					} else {
						tvEnglish.setVisibility(View.VISIBLE);
						VdsAgent.onSetViewVisibility(tvEnglish, View.VISIBLE);
						tvEnglish.setText(tmp.getSrtBody());
						LogUtils.e("wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww", "英文");
					}
				}else if(i < srtArrayList.size()-1 && currentPosition > tmp.getEndTime() && currentPosition < srtArrayList.get(i+1).getBeginTime()){
					tvChinese.setVisibility(View.GONE);
					VdsAgent.onSetViewVisibility(tvChinese, View.GONE);
					tvEnglish.setVisibility(View.GONE);
					VdsAgent.onSetViewVisibility(tvEnglish, View.GONE);
				}
				
			}
	}

	// true only if every character is a CJK ideograph
	public static Boolean isGB2312(String str) {
		// An empty string returns true, since the loop checks nothing.
		for (int i = 0; i < str.length(); i++) {
			String substring = str.substring(i,i+1);
			boolean flag = Pattern.matches("[\u4e00-\u9fa5]", substring);
			if (!flag) {
				return flag;
			}
		}
		return true;
	}

}
