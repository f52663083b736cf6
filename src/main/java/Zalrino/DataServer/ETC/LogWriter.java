/*
 * Appends log messages to files that roll over by day or by month, through one process-wide
 * instance from fnGetInstance. fnWriteLogForInfo and fnWriteLogForError pass a level to
 * fnWriteLog, which asks fnMakeLogFilename for the current file and writes through a
 * java.util.logging logger. Writes are serialised on a shared lock, but the type and path fields
 * are read without it.
 */
package Zalrino.DataServer.ETC;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import javax.servlet.http.HttpServletRequest;

public class LogWriter
{
	/**
	 * Holder class idiom: the JVM creates the single instance the first time fnGetInstance touches
	 * this class, with no explicit locking.
	 */
	private static final class SingletonHolder
	{
		static final LogWriter _singleton = new LogWriter();
	}

	private static String SynchronizedObject = "Synchronized Object";

	/**
	 * Only ForEachDay and ForEachMonth, ignoring case, enable logging; any other value makes
	 * fnWriteLog return without writing.
	 */
	private String m_strLogType = "ForEachDay";

	/**
	 * Empty puts the year directory under the working directory; a leading '/' selects '/' as
	 * separator, otherwise a backslash.
	 */
	private String m_strLogPath = "";

	private LogWriter()
	{
	}

	public static LogWriter fnGetInstance()
	{
		return SingletonHolder._singleton;
	}

	public String fnGetLogType()
	{
		return m_strLogType;
	}

	public void fnSetLogType(String strLogType)
	{
		m_strLogType = strLogType;
	}

	public String fnGetLogPath()
	{
		return m_strLogPath;
	}

	public void fnSetLogPath(String strLogPath)
	{
		m_strLogPath = strLogPath;
	}

	public void fnWriteLogForInfo(String strLog)
	{
		fnWriteLog(Level.INFO, strLog);
	}

	public void fnWriteLogForError(String strLog)
	{
		fnWriteLog(Level.WARNING, strLog);
	}

	private void fnWriteLog(Level LogLevel, String strLog)
	{
		if ((!m_strLogType.equalsIgnoreCase("ForEachDay"))
				&& (!m_strLogType.equalsIgnoreCase("ForEachMonth")))
			return;

		synchronized (SynchronizedObject)
		{
			try
			{
				Logger myLogger = Logger.getLogger("Zalrino.DataServer");

				// Opened in append mode for this one message and closed below, so no file stays
				// open between writes and a new day or month opens a new file.
				FileHandler myFileHandler = new FileHandler(fnMakeLogFilename(), true);
				SimpleFormatter myFormatter = new SimpleFormatter();

				myLogger.addHandler(myFileHandler);
				myLogger.setLevel(Level.ALL);

				myFileHandler.setFormatter(myFormatter);

				myLogger.logp(LogLevel, "", "", strLog);

				myLogger.removeHandler(myFileHandler);
				myFileHandler.close();
			}
			catch (Exception e)
			{
				// Failures are printed to standard output, not thrown, so a caller never sees a
				// logging error.
				System.out.print(e.getMessage());
			}
		}
	}

	/**
	 * With path /logs and ForEachDay this gives /logs/<year>/RexServer.<yyyyMMdd>.log; mkdir makes
	 * one level only and its result is ignored.
	 */
	public String fnMakeLogFilename()
	{
		String strRet = "";

		String strNtOrUnix = m_strLogPath.length() != 0 ? m_strLogPath.substring(0, 1) : "";
		Calendar c = Calendar.getInstance();
		int nYear = c.get(Calendar.YEAR);
		String strLogDir;

		if (m_strLogPath.length() != 0)
		{
			File dir = new File(m_strLogPath);
			dir.mkdir();
			if (strNtOrUnix.equals("/"))
			{
				strLogDir = m_strLogPath + "/" + Integer.toString(nYear);
			}
			else
			{
				strLogDir = m_strLogPath + "\\" + Integer.toString(nYear);
			}
		}
		else
		{
			strLogDir = Integer.toString(nYear);
		}

		File dir = new File(strLogDir);
		dir.mkdir();

		strRet = strRet + strLogDir;

		if (strNtOrUnix.equals("/"))
		{
			strRet = strRet + "/RexServer";
		}
		else
		{
			strRet = strRet + "\\RexServer";
		}

		if (m_strLogType.equalsIgnoreCase("ForEachDay"))
		{
			strRet = strRet + ".";
			Date d = c.getTime();
			SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");

			strRet = strRet + f.format(d);
		}
		else if (m_strLogType.equalsIgnoreCase("ForEachMonth"))
		{
			strRet = strRet + ".";
			Date d = c.getTime();
			SimpleDateFormat f = new SimpleDateFormat("yyyyMM");

			strRet = strRet + f.format(d);
		}
		strRet = strRet + ".log";

		return strRet;
	}

	/**
	 * Builds "name = value; " for each request parameter, taking the first value of a repeated
	 * name; no parameters give an empty string.
	 */
	public static String fnMakeLog(HttpServletRequest req)
	{
		String strRet = "";
		String strName = "";

		Enumeration e = req.getParameterNames();

		while (e.hasMoreElements())
		{
			strName = (String) e.nextElement();
			strRet = strRet + strName;
			strRet = strRet + " = ";
			strRet = strRet + req.getParameter(strName);
			strRet = strRet + "; ";
		}
		return strRet;
	}
}
