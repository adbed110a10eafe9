/*
 * Builds one detailed line per log call for a destination wrapped by FormatterWrapper. log writes
 * a header of time, process id, the process name cached at construction and a level label. It adds
 * the tag joined with the caller's class and method, then the body from formatMessage, which
 * merges any stack trace, pretty-prints JSON and appends the caller's line. Both caller lookups
 * read the fixed stack index stackDepth.
 */
package com.getui.gtc.base.log.formatter;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.log.ILogDestination;
import com.getui.gtc.base.log.ILogFormatter;
import com.getui.gtc.base.log.wrapper.FormatterWrapper;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DetailedLogFormatter implements ILogFormatter
{
	public String defaultTag;
	/**
	 * Default 8; if the stack has 8 or fewer frames the lookups throw, catch it and yield empty
	 * text.
	 */
	public int stackDepth;

	private ILogDestination destination;
	private SimpleDateFormat dateFormat;
	private String processName;

	/**
	 * 可自行定义输出到不同目的地，可为多个目的地添加包装类
	 *
	 * @param context     Context
	 * @param destination 日志输出的目的地
	 */
	public DetailedLogFormatter(Context context, ILogDestination destination)
	{
		dateFormat = new SimpleDateFormat(StringDecoder.decode("").intern(), Locale.getDefault());
		defaultTag = "";
		processName = "";
		stackDepth = 8;
		this.destination = FormatterWrapper.wrap(destination);
		// Looked up once here and reused for every line.
		processName = getProcessName(context.getApplicationContext());
	}

	private String getMethodInfo()
	{
		String methodName = "";
		try
		{
			StackTraceElement stackElement = Thread.currentThread().getStackTrace()[stackDepth];

			methodName = String.format(StringDecoder.decode("").intern(),
					stackElement.getClassName().substring(stackElement.getClassName().lastIndexOf(StringDecoder.decode("").intern()) + 1),
					stackElement.getMethodName());
		}
		catch (Throwable ignore)
		{
		}

		return methodName;
	}

	/**
	 * Matches this process's pid against the running app processes; with no match or any exception
	 * the decoded default is kept.
	 */
	private static String getProcessName(Context context)
	{
		String processName = StringDecoder.decode("").intern();
		ActivityManager am;
		try
		{
			int pid = android.os.Process.myPid();
			am = (ActivityManager) context.getSystemService(StringDecoder.decode("").intern());
			for (ActivityManager.RunningAppProcessInfo p : am.getRunningAppProcesses())
			{
				if (p.pid == pid)
				{
					processName = p.processName;
					break;
				}
			}
		}
		catch (Throwable ignore)
		{
		}
		return processName;
	}

	private String formatMessage(String message, Throwable tr)
	{
		// A throwable's trace follows the message after a decoded separator, or becomes the whole
		// body when the message is null.
		if (tr != null && message != null)
		{
			message += StringDecoder.decode("").intern() + getStackTraceString(tr);
		}
		if (tr != null && message == null)
		{
			message = getStackTraceString(tr);
		}

		if (TextUtils.isEmpty(message))
		{
			message = StringDecoder.decode("").intern();
		}

		message = message.trim();

		// Parsing runs only when the trimmed text starts and ends with the decoded markers;
		// success re-indents by 2 spaces, and a parse error keeps the text.
		if (message.startsWith(StringDecoder.decode("").intern()) && message.endsWith(StringDecoder.decode("").intern()))
		{
			try
			{
				message = new JSONObject(message).toString(2);
			}
			catch (Throwable ignored)
			{
			}
		}
		if (message.startsWith(StringDecoder.decode("").intern()) && message.endsWith(StringDecoder.decode("").intern()))
		{
			try
			{
				message = new JSONArray(message).toString(2);
			}
			catch (Throwable ignored)
			{
			}
		}

		String lineInfo = getLineInfo();
		if (tr == null)
		{
			// add line info in message only when no throwable
			message += StringDecoder.decode("").intern() + lineInfo;
		}
		return message;
	}

	private static String getStackTraceString(Throwable tr)
	{
		if (tr == null)
		{
			return "";
		}

		// walks the cause chain; the result is not used
		Throwable t = tr;
		while (t != null)
		{
			t = t.getCause();
		}

		// The writer does not auto-flush, so flush must come before reading the buffer.
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		PrintWriter writer = new PrintWriter(buffer, false);
		tr.printStackTrace(writer);
		writer.flush();
		return buffer.toString();
	}

	private String getLineInfo()
	{
		try
		{
			StackTraceElement stackElement = Thread.currentThread().getStackTrace()[stackDepth];

			return String.format(StringDecoder.decode("").intern(),
					stackElement.getClassName().substring(stackElement.getClassName().lastIndexOf(StringDecoder.decode("").intern()) + 1) + StringDecoder.decode("").intern(),
					stackElement.getLineNumber());
		}
		catch (Throwable ignore)
		{
		}

		return "";
	}

	/**
	 * 日志输出方法
	 *
	 * @param level   日志级别
	 * @param tag     日志 tag
	 * @param message 日志内容
	 * @param tr      异常
	 */
	@Override
	public final void log(int level, String tag, String message, Throwable tr)
	{
		StringBuilder buffer = new StringBuilder();
		buffer.append(dateFormat.format(new Date())).append(StringDecoder.decode("").intern()).append(android.os.Process.myPid()).append(StringDecoder.decode("").intern()).append(processName).append(StringDecoder.decode("").intern());

		// Levels 1 to 5 each get their own decoded label; any other value, such as 0 or 6, gets
		// the last one.
		buffer.append(level == 1 ? StringDecoder.decode("").intern() :
				(level == 2 ? StringDecoder.decode("").intern() :
						(level == 3 ? StringDecoder.decode("").intern() :
								(level == 4 ? StringDecoder.decode("").intern() :
										(level == 5 ? StringDecoder.decode("").intern() :
												StringDecoder.decode("").intern()))))).append(StringDecoder.decode("").intern());

		String methodInfo = getMethodInfo();
		String logTag = tag;
		if (TextUtils.isEmpty(logTag))
		{
			logTag = defaultTag;
		}

		// For example a null tag with defaultTag "Net" gives "Net", a separator and the method
		// info; with both empty the method info alone is used.
		if (!TextUtils.isEmpty(logTag))
		{
			logTag += StringDecoder.decode("").intern() + methodInfo;
		}
		else
		{
			logTag = methodInfo;
		}
		buffer.append(logTag).append(StringDecoder.decode("").intern()).append(formatMessage(message, tr));

		String logMessage = buffer.toString();
		// The suffix is added only when missing, so it is never doubled.
		if (!logMessage.endsWith(StringDecoder.decode("").intern()))
		{
			logMessage += StringDecoder.decode("").intern();
		}

		// The destination receives the caller's original tag, not logTag, which appears only
		// inside the line text.
		destination.log(level, tag, logMessage);
	}
}
