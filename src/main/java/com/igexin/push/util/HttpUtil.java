/*
 * Sends HTTP requests through HttpURLConnection and returns each response body as a byte array.
 * postRaw is the only public method and posts a raw byte array through postBytes; the private
 * helpers build URL-encoded query strings, attach them to URLs or bodies, and write multipart
 * bodies whose image parts get a MIME type inferred from their leading bytes. Every request path
 * opens its connection through openConnection, which sets the method, headers and default timeouts
 * that callers then override, and ends in readResponse, which returns either the normal body or
 * the error-stream text. Checked exceptions are turned into undeclared throws by rethrow, so most
 * helpers declare nothing yet can still throw IOException.
 */
package com.igexin.push.util;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtil
{
    public static final String DEFAULT_PARAM_PREFIX = "";
    public static final String DEFAULT_PARAM_SUFFIX = "";
    private static final String EMPTY_SEPARATOR = "";
    private static final String EMPTY_HEADER = "";
    private static final String METHOD_GET = "GET";
    /**
     * openConnection writes the same 30000 ms figure as a literal; the request methods pass their
     * own timeouts instead of reading this constant.
     */
    private static final int TIMEOUT_MS = 30000;

    /**
     * Reads the whole stream as text in the given charset, 256 chars at a time, and closes the
     * stream in the finally block whether or not reading succeeds.
     */
    private static String
    readStream(InputStream is, String charset)
    throws IOException
    {
        try
        {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, charset));
            StringWriter writer = new StringWriter();
            char[] buffer = new char[256];
            int n;
            // Stops when read returns -1 at end of stream; a result of 0 also ends the loop.
            while ((n = reader.read(buffer)) > 0) {
                writer.write(buffer, 0, n);
            }
            return writer.toString();
        }
        finally
        {
            if (is != null) {
                is.close();
            }
        }
    }

    /**
     * Returns the trimmed value of the first trimmed element of contentType that starts with the
     * decoded prefix; a null or empty contentType, or no match, yields the decoded default.
     */
    private static String
    parseCharset(String contentType)
    {
        if (!TextUtils.isEmpty(contentType))
        {
            String[] elements = contentType.split(StringDecoder.decode("").intern());
            for (String element : elements)
            {
                element = element.trim();
                if (element.startsWith(StringDecoder.decode("").intern()))
                {
                    // The limit of 2 keeps any further separators inside the value instead of
                    // splitting it again.
                    String[] pair = element.split(StringDecoder.decode("").intern(), 2);
                    if (pair.length == 2 && !TextUtils.isEmpty(pair[1])) {
                        return pair[1].trim();
                    }
                    // A matching element with nothing usable after the separator ends the search,
                    // so a later element is never tried and the default is returned.
                    break;
                }
            }
        }
        return StringDecoder.decode("").intern();
    }

    /**
     * Returns null for a null or empty map, and an empty string when every entry is skipped. Only
     * values are URL-encoded; names are appended as they are. For example, a map {a:"x y", b:""}
     * yields only a's pair, with its value encoded as x+y. An unknown charset surfaces as an
     * unchecked UnsupportedEncodingException.
     */
    private static String
    buildQueryString(Map<String, String> params, String charset)
    {
        try
        {
            if (params != null && !params.isEmpty())
            {
                if (TextUtils.isEmpty(charset)) {
                    charset = StringDecoder.decode("").intern();
                }
                StringBuilder buf = new StringBuilder();
                // op records whether a pair has been written yet, so the pair separator goes only
                // between pairs, never before the first.
                boolean op = false;
                for (Map.Entry<String, String> entry : params.entrySet())
                {
                    String name = entry.getKey();
                    String value = entry.getValue();
                    // Entries with an empty or null name or value are dropped silently.
                    if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value))
                    {
                        if (op) {
                            buf.append(StringDecoder.decode("").intern());
                        } else {
                            op = true;
                        }
                        buf.append(name).append(StringDecoder.decode("").intern()).append(URLEncoder.encode(value, charset));
                    }
                }
                return buf.toString();
            }
            return null;
        }
        catch (Throwable t)
        {
            throw rethrow(t);
        }
    }

    /**
     * Enables both input and output, so every connection opened here allows a request body. The
     * 30000 ms timeouts are defaults that every caller in this class replaces right after this
     * returns.
     */
    private static HttpURLConnection
    openConnection(URL url, String method, String contentType)
    {
        try
        {
            HttpURLConnection conn = (HttpURLConnection)url.openConnection();
            conn.setRequestMethod(method);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setRequestProperty(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            conn.setRequestProperty(StringDecoder.decode("").intern(), contentType);
            // URL.getPort() is -1 when the URL names no port, and that value is appended as it is.
            String host = url.getHost() + StringDecoder.decode("").intern() + url.getPort();
            conn.setRequestProperty(StringDecoder.decode("").intern(), host);
            return conn;
        }
        catch (Throwable t)
        {
            throw rethrow(t);
        }
    }

    /**
     * The input is parsed first, so a malformed URL throws before any query is attached. Without a
     * query string the parsed URL is returned as it is; otherwise a separator is chosen by whether
     * the URL already has a query, appended only if the URL does not already end with it, and then
     * the query string follows.
     */
    private static URL
    buildUrl(String url, String queryString)
    {
        try
        {
            URL obj = new URL(url);
            if (TextUtils.isEmpty(queryString)) {
                return obj;
            }
            StringBuilder queryUrl;
            if (TextUtils.isEmpty(obj.getQuery()))
            {
                String separator = StringDecoder.decode("").intern();
                if (!url.endsWith(separator)) {
                    url = (new StringBuilder()).append(url).append(separator).toString();
                }
                queryUrl = (new StringBuilder()).append(url);
            }
            else
            {
                String separator = StringDecoder.decode("").intern();
                if (!url.endsWith(separator)) {
                    url = (new StringBuilder()).append(url).append(separator).toString();
                }
                queryUrl = (new StringBuilder()).append(url);
            }
            queryUrl.append(queryString);
            return new URL(queryUrl.toString());
        }
        catch (Throwable t)
        {
            throw rethrow(t);
        }
    }

    /**
     * A null or empty map makes buildQueryString return null, and buildUrl then returns the URL
     * unchanged.
     */
    private static URL
    buildUrlWithQuery(String url, Map<String, String> query, String charset)
    {
            return buildUrl(url, buildQueryString(query, charset));
    }

    /**
     * Reads the stream to its end through a 1024-byte buffer into a growable byte buffer. Any
     * exception during reading is caught and the method returns null, so callers must handle a
     * null body.
     */
    private static byte[]
    readBytes(InputStream input)
    {
        BufferedInputStream in = null;
        byte fetcheddata[];
        try {
            in = new BufferedInputStream(input);
            ByteArrayOutputStream bout = new ByteArrayOutputStream(1024);
            byte[] buf = new byte[1024];
            int count;
            while ((count = in.read(buf)) != -1) {
                bout.write(buf, 0, count);
            }

            fetcheddata = bout.toByteArray();
            try {
                in.close();
            } catch (IOException ignored) {
            }

            return fetcheddata;
        } catch (Exception e) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }

        return null;
    }

    /**
     * Concatenates the decoded prefix, name, decoded separator and value, then encodes the result
     * in charset; an unknown charset throws UnsupportedEncodingException.
     */
    private static byte[]
    encodeBytes(String name, String value, String charset)
    throws UnsupportedEncodingException
    {
        String data = (new StringBuilder()).append(StringDecoder.decode("").intern()).append(name).append(StringDecoder.decode("").intern()).append(value).toString();
        return data.getBytes(charset);
    }

    /**
     * Opens the connection, replaces its timeouts, writes the whole body at once, and reads the
     * response before the finally block closes the stream and disconnects. The response must be
     * fully read into bytes here, because the connection is gone once this returns.
     */
    private static byte[]
    postBytes(String url, String contentType, byte[] body, int connTimeout, int readTimeout)
    {
        try
        {
            // Starting both as null lets the finally block release only what was actually opened.
            HttpURLConnection conn = null;
            OutputStream os = null;
            try
            {
                URL obj = new URL(url);
                conn = openConnection(obj, StringDecoder.decode("").intern(), contentType);
                conn.setConnectTimeout(connTimeout);
                conn.setReadTimeout(readTimeout);
                os = conn.getOutputStream();
                os.write(body);
                return readResponse(conn);
            }
            catch (IOException e)
            {
                throw e;
            }
            finally
            {
                if (os != null) {
                    os.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        catch (Throwable t)
        {
            throw rethrow(t);
        }
    }

    /**
     * 发送比特流
     */
    public static byte[]
    postRaw(String url, byte[] body)
    {
        String contentType = StringDecoder.decode("").intern();
        // Both timeouts are 10000 ms, a third of openConnection's defaults, and postBytes applies
        // them in place of those defaults.
        int connTimeout = 10000;
        int readTimeout = 10000;
        return postBytes(url, contentType, body, connTimeout, readTimeout);
    }

    private static byte[]
    postFormEncoded(String url, Map<String, String> params, String charset, int connTimeout, int readTimeout)
    throws UnsupportedEncodingException
    {
        // The content type is the decoded prefix followed directly by the charset name, so the
        // charset given here both labels and encodes the body.
        String contentType = (new StringBuilder()).append(StringDecoder.decode("").intern()).append(charset).toString();
        String body = buildQueryString(params, charset);
        // A null query string, from null or empty params, is sent as a zero-length body instead of
        // failing.
        return postBytes(url, contentType, body == null ? new byte[0] : body.getBytes(charset), connTimeout, readTimeout);
    }

    /**
     * A non-null error stream selects the error path, whose text is re-encoded with the platform
     * default charset by getBytes(). Otherwise the body comes from readBytes and may be null.
     * Failures such as getInputStream throwing are rethrown unchecked.
     */
    private static byte[]
    readResponse(HttpURLConnection conn)
    {
        try
        {
            InputStream errorStream = conn.getErrorStream();
            if (errorStream == null) {
                return readBytes(conn.getInputStream());
            } else {
                String errorMessage = readResponseOrThrow(conn);
                return errorMessage.getBytes();
            }
        }
        catch (Throwable t)
        {
            throw rethrow(t);
        }
    }

    /**
     * Decodes the error body using the charset named in the response content type, or the decoded
     * default. An empty error body throws IOException whose message is the status code, a decoded
     * separator and the status message.
     */
    private static String
    readResponseOrThrow(HttpURLConnection conn)
        throws IOException
    {
        String contentType = conn.getContentType();
        String charset = parseCharset(contentType);
        InputStream errStream = conn.getErrorStream();
        String responseMessage = readStream(errStream, charset);
        if (!TextUtils.isEmpty(responseMessage)) {
            return responseMessage;
        } else {
            int code = conn.getResponseCode();
            String message = conn.getResponseMessage();
            throw new IOException((new StringBuilder()).append(code).append(StringDecoder.decode("").intern()).append(message).toString());
        }
    }

    /**
     * The boundary is the current time in milliseconds written in decimal. Text parameters are
     * written first, then one part per ImageSource, then a closing boundary. params and datas must
     * both be non-null, since both are iterated without a check.
     */
    private static byte[]
    uploadMultipart(String url, Map<String, String> params, Map<String, ImageSource> datas, String charset, int connTimeout, int readTimeout)
    throws IOException
    {
        String boundaryFlag = StringDecoder.decode("").intern();
        String boundary = (new StringBuilder()).append(System.currentTimeMillis()).toString();
        OutputStream os = null;
        HttpURLConnection conn = null;
        try
        {
            String contentType = (new StringBuilder()).append(StringDecoder.decode("").intern()).append(charset).append(StringDecoder.decode("").intern()).append(boundary).toString();
            conn = openConnection(new URL(url), StringDecoder.decode("").intern(), contentType);
            conn.setConnectTimeout(connTimeout);
            conn.setReadTimeout(readTimeout);
            os = conn.getOutputStream();
            // Built once and written before every part, text and image alike.
            byte[] partSeparator = (new StringBuilder()).append(boundaryFlag).append(boundary).append(StringDecoder.decode("").intern()).toString().getBytes(charset);
            String partPrefix = StringDecoder.decode("").intern();
            for (Map.Entry<String, String> param : params.entrySet()) {
                String name = param.getKey();
                String value = param.getValue();
                byte[] plainBytes = (new StringBuilder()).append(partPrefix).append(name).append(StringDecoder.decode("").intern()).append(value).toString().getBytes(charset);
                os.write(partSeparator);
                os.write(plainBytes);
            }

            for (Map.Entry<String, ImageSource> imageEntry : datas.entrySet())
            {
                ImageSource img = imageEntry.getValue();
                imageEntry.getKey();
                // A missing name is filled from the backing file only when that file exists;
                // otherwise fileName stays null and the decoded default is written later.
                if (img.name == null && img.file != null && img.file.exists()) {
                    img.name = img.file.getName();
                }
                String fileName = img.name;
                // The inferred MIME type is stored back on the ImageSource, so a later upload of
                // the same object skips detection.
                if (img.mimeType == null)
                {
                    byte[] bytes = img.readBytes();
                    String bmpTag = StringDecoder.decode("").intern();
                    String pngTag = StringDecoder.decode("").intern();
                    String gifTag = StringDecoder.decode("").intern();
                    String jpegTag = StringDecoder.decode("").intern();
                    // Guess the image format from its leading signature bytes
                    String type = null;
                    // At least 10 bytes are needed because the checks reach index 9; shorter or
                    // null content leaves type null. The checks run in order and the first match
                    // wins.
                    if (bytes != null && bytes.length >= 10)
                    {
                        if (bytes[0] == 0x47 && bytes[1] == 0x49 && bytes[2] == 0x46)
                            type = gifTag;
                        else
                        if (bytes[1] == 0x50 && bytes[2] == 0x4e && bytes[3] == 0x47)
                            type = pngTag;
                        else
                        if (bytes[6] == 0x4a && bytes[7] == 0x46 && bytes[8] == 0x49 && bytes[9] == 0x46)
                            type = jpegTag;
                        else
                        if (bytes[0] == 0x42 && bytes[1] == 0x4d)
                            type = bmpTag;
                    }
                    // Maps each tag to its MIME string; a null or unrecognised type gets the final
                    // decoded fallback.
                    img.mimeType = jpegTag.equals(type) ? StringDecoder.decode("").intern() :
                            gifTag.equals(type) ? StringDecoder.decode("").intern() :
                                    pngTag.equals(type) ? StringDecoder.decode("").intern() :
                                            bmpTag.equals(type) ? StringDecoder.decode("").intern() :
                                                    StringDecoder.decode("").intern();
                }
                String mimeType = img.mimeType;
                // An empty file name is replaced by a decoded default so the part header always
                // carries a file name.
                String contentDisp = (new StringBuilder()).append(partPrefix).append(StringDecoder.decode("").intern()).append(StringDecoder.decode("").intern()).append(TextUtils.isEmpty(fileName) ? StringDecoder.decode("").intern() : fileName).append(StringDecoder.decode("").intern()).append(mimeType).append(StringDecoder.decode("").intern()).toString();
                byte rawData[] = contentDisp.getBytes(charset);
                os.write(partSeparator);
                os.write(rawData);
                // The content is read again here, separately from the detection read; a null
                // result writes the part header with no data.
                byte[] content = img.readBytes();
                if (content != null) {
                    os.write(content);
                }
            }
            // The closing boundary is the boundary flag, the same boundary and a decoded suffix,
            // so it must match the partSeparator text.
            os.write((new StringBuilder()).append(boundaryFlag).append(boundary).append(StringDecoder.decode("").intern()).toString().getBytes(charset));
            return readResponse(conn);
        }
        finally
        {
            if (os != null) {
                os.close();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Parameters travel in the URL query, not the body; the content type is the decoded prefix
     * followed by charset, and the timeouts replace openConnection's defaults.
     */
    private static HttpURLConnection
    openConnectionWithParams(String url, Map<String, String> params, int connTimeout, int readTimeout, String charset)
    {
        String contentType = (new StringBuilder()).append(StringDecoder.decode("").intern()).append(charset).toString();
        URL full = buildUrlWithQuery(url, params, charset);
        HttpURLConnection conn = openConnection(full, StringDecoder.decode("").intern(), contentType);
        conn.setConnectTimeout(connTimeout);
        conn.setReadTimeout(readTimeout);
        return conn;
    }

    /**
     * Builds a part header from decoded pieces, with name replaced by a decoded default when
     * empty, followed by fileName, encoded in charset.
     */
    private static byte[]
    encodeBody(String name, String fileName, String charset)
        throws UnsupportedEncodingException
    {
        String data = (new StringBuilder()).append(StringDecoder.decode("").intern()).append(StringDecoder.decode("").intern()).append(StringDecoder.decode("").intern()).append(TextUtils.isEmpty(name) ? StringDecoder.decode("").intern() : name).append(StringDecoder.decode("").intern()).append(fileName).append(StringDecoder.decode("").intern()).toString();
        return data.getBytes(charset);
    }
    /**
     * Same request as fetchWithParams with a fixed decoded charset for both the query encoding and
     * the content type.
     */
    private static byte[]
    getRequestBytes(String url, Map<String, String> params, int connTimeout, int readTimeout)
    {
        return fetchWithParams(url, params, connTimeout, readTimeout, StringDecoder.decode("").intern());
    }

    /**
     * Same flow as fetchWithParams, with a fixed decoded charset; the connection is disconnected
     * after the response is read.
     */
    private static byte[]
    getWithParams(String url, Map<String, String> params, int connTimeout, int readTimeout)
    {
        HttpURLConnection conn = openConnectionWithParams(url, params, connTimeout, readTimeout, StringDecoder.decode("").intern());
        try
        {
            return readResponse(conn);
        }
        catch (Exception e)
        {
            throw e;
        }
        finally
        {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static byte[]
    fetchWithParams(String url, Map<String, String> params, int connTimeout, int readTimeout, String charset)
    {
        // The response is read completely by readResponse before the finally block disconnects.
        HttpURLConnection conn = openConnectionWithParams(url, params, connTimeout, readTimeout, charset);
        try
        {
            return readResponse(conn);
        }
        catch (Exception e)
        {
            throw e;
        }
        finally
        {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Form POST with a fixed decoded charset; params go in the body, not the URL.
     */
    private static byte[]
    postForm(String url, Map<String, String> params, int connTimeout, int readTimeout)
        throws UnsupportedEncodingException
    {
        String charset = StringDecoder.decode("").intern();
        return postFormEncoded(url, params, charset, connTimeout, readTimeout);
    }

    private static byte[]
    uploadMultipartDefault(String url, Map<String, String> params, Map<String, ImageSource> datas, int connTimeout, int readTimeout)
    throws IOException
    {
        // Multipart is used only when there is at least one image; otherwise the text params are
        // sent as a form-encoded body.
        if (datas != null && !datas.isEmpty()) {
            String charset = StringDecoder.decode("").intern();
            return uploadMultipart(url, params, datas, charset, connTimeout, readTimeout);
        }
        return postFormEncoded(url, params, StringDecoder.decode("").intern(), connTimeout, readTimeout);
    }

    /**
     * Throws a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException
    rethrow(Throwable thrown)
    throws T
    {
        // The cast to T is unchecked and erased, so any Throwable, checked or not, is thrown as it
        // is; the RuntimeException return type only lets callers write throw rethrow(t) so the
        // compiler sees the path end.
        throw (T) thrown;
    }
}
