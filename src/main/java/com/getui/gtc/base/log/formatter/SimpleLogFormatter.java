/*
 * Formats log calls without a header. log replaces an empty tag with defaultTag and joins it with
 * the caller's class and method, found at stackDepth in the thread's stack. It passes that
 * composed tag, with the body from formatMessage, to a destination wrapped by FormatterWrapper.
 * The body gets the same stack-trace merging, JSON pretty-printing and caller line suffix as in
 * DetailedLogFormatter.
 */
package com.getui.gtc.base.log.formatter;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.log.ILogDestination;
import com.getui.gtc.base.log.ILogFormatter;
import com.getui.gtc.base.log.wrapper.FormatterWrapper;
import com.getui.gtc.base.log.file.LogcatDestination;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SimpleLogFormatter implements ILogFormatter
{
	public String defaultTag;
	/**
	 * Fixed index shared by both caller lookups; if the call nesting changes the lookups read a
	 * different frame, and with 8 or fewer frames they return empty text.
	 */
	public int stackDepth;

	private ILogDestination destination;

	public SimpleLogFormatter()
	{
		// With no destination given, output goes to a new LogcatDestination.
		this(new LogcatDestination());
	}

	/**
	 * 可自行定义输出到不同目的地，可为多个目的地添加包装类
	 *
	 * @param destination 日志输出的目的地
	 */
	public SimpleLogFormatter(ILogDestination destination)
	{
		defaultTag = "";
		stackDepth = 8;

		this.destination = FormatterWrapper.wrap(destination);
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

	private String formatMessage(String message, Throwable tr)
	{
		// A throwable's trace is appended after a decoded separator, or stands alone for a null
		// message; a null or empty result then becomes a decoded default before trimming.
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

		// Parse errors are swallowed, leaving the trimmed text unchanged; a successful parse
		// re-indents it by 2 spaces.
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

		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// The writer was created without auto-flush, so flush must precede reading the buffer.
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
		String methodInfo = getMethodInfo();
		if (TextUtils.isEmpty(tag))
		{
			tag = defaultTag;
		}

		// Unlike the detailed formatter, the composed tag replaces the parameter and is what the
		// destination receives; for example tag "Db" yields "Db", a decoded separator and the
		// method info.
		if (!TextUtils.isEmpty(tag))
		{
			tag += StringDecoder.decode("").intern() + methodInfo;
		}
		else
		{
			tag = methodInfo;
		}

		message = formatMessage(message, tr);

		destination.log(level, tag, message);
	}
}
