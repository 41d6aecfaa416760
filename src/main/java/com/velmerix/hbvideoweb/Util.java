/*
 * Static helpers that read the clock through Calendar and pack dates and times into integers:
 * YYYYMMDD (year*10000 + month*100 + day), HHMM and YYYYMMDDHHMM. Other helpers turn those packed
 * values back into Calendar objects, day-of-year numbers or display strings. A few methods pick
 * text by the shared Global.language setting. The rest parse integers leniently, escape three
 * special characters, play the default notification sound and close stream pairs. No method keeps
 * state of its own; where a Calendar or formatter is needed, each call builds a fresh one.
 */
package com.velmerix.hbvideoweb;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import java.io.Closeable;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Util {
	public static final String TAG = "Util";

		   /**
		    * Passes today's year and day-of-year to convDate, so the text's pattern follows
		    * Global.language.
		    */
		   public static String getToday()
		   {
			   Calendar ca1 = Calendar.getInstance();
			   int year = ca1.get(Calendar.YEAR);
			   int doy  = ca1.get(Calendar.DAY_OF_YEAR);
			   return Util.convDate(year,doy);
		   }
		   public static int getTodayYYYYMMDD()
		   {

			   Calendar ca1 = Calendar.getInstance();
			   int year = ca1.get(Calendar.YEAR);
			   int month = ca1.get(Calendar.MONTH)+1;
			   int day  = ca1.get(Calendar.DAY_OF_MONTH);
			   // Calendar.MONTH is zero-based, hence the +1 above; month 3 and day 7 add 307 to
			   // year*10000.
			   int YYYYMMDD= year*10000 + month*100 + day ;
			   return YYYYMMDD;
		   }
		   
		   public static int getCurTimeHHMM()
		   {
			   Calendar ca1 = Calendar.getInstance();
			   int hour = ca1.get(Calendar.HOUR_OF_DAY);
			   int minute = ca1.get(Calendar.MINUTE);
			   // The hour is 0-23, so the result runs from 0 to 2359, e.g. 14:05 gives 1405.
			   return hour*100 + minute;
		   }
		   public static String getCurTime()
		   {
			   // HH is the 24-hour clock; the formatter uses the device's default locale and time
			   // zone.
			   SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
			   return sdf.format(new Date());
		   }
		   public static int getMonth()
		   {
			   return Calendar.getInstance().get(Calendar.MONTH)+1;
		   }
		   public static int getYear()
		   {
			   return Calendar.getInstance().get(Calendar.YEAR);
		   }
		   public static int getHour()
		   {
			   return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		   }		   
		   public static int getDayOfYear()
		   {
			   return Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		   }	
		   public static int getDayOfMonth()
		   {
			   return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		   }		   
		   public static int convDayOfYearToYYYYMMDD(int INyear,int dayOfYear)
		   {

			   Calendar ca1 = Calendar.getInstance();
			   // Setting YEAR and then DAY_OF_YEAR lets the get() calls below recompute month and
			   // day. The default Calendar is lenient, so a day past the year's length rolls into
			   // the next year, and the returned year shows that.
			   ca1.set(Calendar.YEAR,INyear); 
			   ca1.set(Calendar.DAY_OF_YEAR,dayOfYear);
			   int year = ca1.get(Calendar.YEAR);
			   int month = ca1.get(Calendar.MONTH)+1;
			   int day  = ca1.get(Calendar.DAY_OF_MONTH);
			   int YYYYMMDD= year*10000 + month*100 + day ;
			   
			   return YYYYMMDD;
		   }

		   public static int convCalendarToYYYYMMDD(Calendar ca1)
		   {
			   int year = ca1.get(Calendar.YEAR);
			   int month = ca1.get(Calendar.MONTH)+1;
			   int day  = ca1.get(Calendar.DAY_OF_MONTH);
			   int YYYYMMDD= year*10000 + month*100 + day ;
			   return YYYYMMDD;
		   }

		   public static int convYYYYMMDDToDayOfYear(int YYYYMMDD)
		   {

			   // Unpacks by remainder and division: a value ending in 0307 gives day 7 and month
			   // index 2, the zero-based form Calendar expects.
			   int day= YYYYMMDD%100;
			   int month = (YYYYMMDD/100)%100 -1;
			   int year = YYYYMMDD/10000;
			   
			   Calendar ca1 = Calendar.getInstance();
			   ca1.set(Calendar.YEAR,year);   
			   ca1.set(Calendar.MONTH ,month);
			   ca1.set(Calendar.DAY_OF_MONTH,day);
			   int dayOfYear = ca1.get(Calendar.DAY_OF_YEAR);
			   
			   return dayOfYear;
		   }

		   public static Calendar convYYYYMMDDToCalendar(int YYYYMMDD)
		   {

			   int day= YYYYMMDD%100;
			   int month = (YYYYMMDD/100)%100 -1;
			   int year = YYYYMMDD/10000;
			   
			   Calendar ca1 = Calendar.getInstance();
			   // clear() drops the time fields, so the result is midnight of that date rather than
			   // keeping the current time of day.
			   ca1.clear();
			   ca1.set(year,month,day);
			   return ca1;
		   }

		   public static Calendar convYYYYMMDDHHMMToCalendar(int YYYYMMDD,int HHMM)
		   {

			   int day= YYYYMMDD%100;
			   int month = (YYYYMMDD/100)%100 -1;
			   int year = YYYYMMDD/10000;
			   // HHMM splits as 1405 to hh 14 and mm 5.
			   int hh = HHMM/100;
			   int mm = HHMM%100;
			   Calendar ca1 = Calendar.getInstance();
			   ca1.clear();
			   ca1.set(year,month,day,hh,mm);
			   return ca1;
		   } 		      
		   
		   public static long convCalendarToYYYYMMDDHHMM(Calendar ca) 
		   { 
			   int year = ca.get(Calendar.YEAR); 
			   int month = ca.get(Calendar.MONTH)+ 1 ; 
			   int day = ca.get(Calendar.DAY_OF_MONTH); 
			   int hh = ca.get(Calendar.HOUR_OF_DAY); 
			   int mm = ca.get(Calendar.MINUTE); 
			   // The L suffixes keep the year and month terms in long arithmetic, because
			   // year*100000000 overflows int for any four-digit year. With hh 14 and mm 5 the
			   // value ends in 1405.
			   long YYYYMMDDHHMM= year*100000000L + month*1000000L + day *10000 + hh *100 + mm ; 
			   return YYYYMMDDHHMM; 
			   } 

		   /**
		    * Arguments come in the order year, day, month; month is 1-based and is shifted to
		    * Calendar's 0-based index below.
		    */
		   public static int convDayOfYear(int year,int day,int month)
		   {
			   Calendar ca1 = Calendar.getInstance();
			   ca1.set(year,month-1,day);
			   
			   int dayOfYear = ca1.get(Calendar.DAY_OF_YEAR);

			   return dayOfYear;
		   }
			

		   public static String convDate(int INyear,int dayOfYear)
		   {

			   Calendar ca1 = Calendar.getInstance();
			   ca1.set(Calendar.YEAR,INyear);
			   ca1.set(Calendar.DAY_OF_YEAR,dayOfYear);

				DateFormat dateFormat;

				// English gets the first pattern; every other language value gets the second
				// pattern.
				if (Global.language==Global.ENG ){dateFormat =  new SimpleDateFormat("EEE, d MMM yyyy"); }
				else 
					{
					dateFormat =  new SimpleDateFormat("EEE, yyyy年M月d日"); 
					}

				int day = ca1.get(Calendar.DAY_OF_MONTH);
			    int month = ca1.get(Calendar.MONTH);
			    // The Date constructor counts years from 1900 and months from 0, hence the -1900
			    // here and the unshifted zero-based MONTH.
			    int year = ca1.get(Calendar.YEAR)-1900;
			    Date date = new Date(year,month,day);
							       		
			    return dateFormat.format(date);	

		   }    
		   

		   public static  String formatDateFromYYYYMMDD(int YYYYMMDD)
		   {
			    DateFormat dateFormat;

			    // Always this pattern, whatever Global.language is. The trailing space appears in
			    // the output, and day and month names come from the default locale.
			    dateFormat =  new SimpleDateFormat("EEE, d MMM yyyy "); 

				int day= YYYYMMDD%100;
				int month = (YYYYMMDD/100)%100 -1;
				int year = YYYYMMDD/10000 -1900;
			    Date date = new Date(year,month,day);
							       		
			    return dateFormat.format(date);			   
		   }

		   
		   public static  String convYYYYMMDDtoddMMMyyyy(int YYYYMMDD)
		   {
			    DateFormat dateFormat;

			    // dd pads the day to two digits, and MMM gives the abbreviated month name of the
			    // default locale.
			    dateFormat =  new SimpleDateFormat("dd-MMM-yyyy"); 

				int day= YYYYMMDD%100;
				int month = (YYYYMMDD/100)%100 -1;
				int year = YYYYMMDD/10000 -1900;
			    Date date = new Date(year,month,day);
							       		
			    return dateFormat.format(date);			   
		   }
		
		
		   
		   
		   /**
		    * Converts 24-hour HHMM to 12-hour text. 1405 gives hh 14, which is pm with hh 2,
		    * giving "02:05pm". 30 gives hh 0, which becomes 12, giving "12:30am".
		    */
		   public static String formatTime(int time)
		   {
								 int hh = time/100;
								 int mm = time%100;						 
								 
								 String ampm="am";
								 if (hh>11){ampm = "pm"; hh=hh-12;			 }
								if (hh==0 ){hh=12;}
								// Prefixing four zeros and keeping the last four characters pads
								// to two hour digits, e.g. 205 becomes "0205".
								String sTime =  "0000"+String.valueOf(hh*100+mm);				 
								
								sTime = sTime.substring(sTime.length() - 4);
								sTime = sTime.substring(0, 2)+":"+sTime.substring(2, 4)+ampm;				
		
							return sTime;
		   }
		   
		   public static Calendar getTomorrow()
		   {
			   Calendar calTomorrow = Calendar.getInstance();
			   // Adding to DAY_OF_MONTH rolls over month and year ends. Only the resulting date is
			   // kept, and the result is set to 00:00:20 on that day.
			   calTomorrow.add(Calendar.DAY_OF_MONTH, 1);

			   int year= calTomorrow.get(Calendar.YEAR);
				int month = calTomorrow.get(Calendar.MONTH);
				int day= calTomorrow.get(Calendar.DAY_OF_MONTH);
				Calendar cal = Calendar.getInstance();
				   cal.clear();
				   cal.set(year,month,day,0,0,20);
				   return  cal;
		   }
		   
		   public static Calendar getTimeAfterInSecs(int secs)
		   {
			   Calendar cal = Calendar.getInstance();
			   // A negative secs moves the time back.
			   cal.add(Calendar.SECOND, secs);
			   return cal;
		   }

		   public static boolean bEarlierThanTodayByDays(int YYYYMMDD,int days)
		   {//find out if date is earlier than today by more than days (non-positive dates count as earlier)
			   
			   boolean result = true;
			   if (YYYYMMDD >0)
			   {
			   int today = getTodayYYYYMMDD();
			   Calendar ca1 = convYYYYMMDDToCalendar(YYYYMMDD);
			   ca1.add(Calendar.DAY_OF_MONTH, days);
				   int year = ca1.get(Calendar.YEAR);
				   int month = ca1.get(Calendar.MONTH)+1;
				   int day  = ca1.get(Calendar.DAY_OF_MONTH);
				   // Packed YYYYMMDD values sort in the same order as the dates. The result is
				   // true only when date plus days is still before today; a date equal to today
				   // with days 0 gives false.
				   int YYYYMMDD_sum= year*10000 + month*100 + day;
				   if (YYYYMMDD_sum>=today){result=false;}
			   }
			   return result;
		   }
		   
		   public static boolean bDefaultEng()
		   {
			   // getDisplayLanguage names the language in the default locale itself, so the check
			   // matches when that name contains "english".
			   String lang = Locale.getDefault().getDisplayLanguage();
			   return lang.toLowerCase().contains("english");
		   }
 
		   public static String newVoiceFileName()
		   {
			   Calendar ca1 = Calendar.getInstance();
			   int year = ca1.get(Calendar.YEAR);
			   int month = ca1.get(Calendar.MONTH)+1;
			   int day  = ca1.get(Calendar.DAY_OF_MONTH);
			   int hh = ca1.get(Calendar.HOUR_OF_DAY);
			   int mm = ca1.get(Calendar.MINUTE);			   
			   int ss= ca1.get(Calendar.SECOND);			   
			   int YYYYMMDD= year*10000 + month*100 + day ;
			   // Adding 1000000 and dropping the first character pads the time to six digits, e.g.
			   // 9:05:03 becomes "090503". The name is "N" plus 14 digits, and two calls in the
			   // same second give the same name.
			   int Phhmmss = 1000000+ hh*10000+ mm*100 +ss;
			   String shhmmss=String.valueOf(Phhmmss);
			   shhmmss = shhmmss.substring(1);			   
			   String out =	"N"+YYYYMMDD+shhmmss;	
			   Log.v(TAG,"newVoiceFileName "+out);		   
			   return out;
		   }
		   
		   public static String selLang(String sEng,String sChn,String sSch)
		   {
			   
			   // ENG selects the first string and CHN the second; any other language value falls
			   // through to the third.
			   if (Global.language==Global.ENG){return sEng;}
		    	else if( Global.language==Global.CHN) {return sChn;}
		    	
		    	return sSch;
		   }

		   public static String OKbuttonText()
		   {
			// Same language choice as selLang: English text, otherwise one of two Chinese-language
			// variants.
			return Global.language==Global.ENG?"OK":Global.language==Global.CHN?"確定":"确定";
		   }
		   
		   public static String cancelButtonText()
		   {
			return Global.language==Global.ENG?"Cancel":Global.language==Global.CHN?"\ufffd?\ufffd\u6d88":"\ufffd?\ufffd\u6d88";
		   }
		   
		   public static int strToInt(String str)
		   {
			   int out = 0;
			   // Null, empty or unparsable input all yield 0, so a 0 result does not tell them
			   // apart from the text "0".
			   if (str!=null&&str.length()>0)
			   {
			   try {out = Integer.parseInt(str);}catch (Exception e){}
			   }
			   return out;
		   }
		   
		   public static String encodeSpecChar(String in)
		   {
			  // replaceAll takes a regex; "\\n" matches a newline, which becomes %0D.
			  // decodeSpecChar maps each of the three codes back.
			  return in.replaceAll("\\n","%0D").replaceAll("&","%26").replaceAll("'","%27");
		   }

		   public static String decodeSpecChar(String in)
		   {
			   return in.replaceAll("%0D","\n").replaceAll("%26","&").replaceAll("%27","'");
		   }
		   
		   public static void  playNotifySound(Context context)
		   {
			   try {
			   // Any exception from the lookup or from play, including one from a null Ringtone,
			   // is swallowed, so a missing sound does not reach the caller.
			   Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			   Ringtone r = RingtoneManager.getRingtone(context, notification);
			   r.play();
			   }catch (Exception e){}
		   }

		   /**
		    * Closes a copy's input and output, either of which may be null; a failure is only printed,
		    * and one stream failing to close doesn't keep the other open.
		    */
		   public static void close(InputStream in, OutputStream out)
		   {
			   for (Closeable stream : new Closeable[] {in, out}) {
				   try {
					   if (stream != null) stream.close();
				   } catch (Exception e) {
					   e.printStackTrace();
				   }
			   }
		   }
		
}
