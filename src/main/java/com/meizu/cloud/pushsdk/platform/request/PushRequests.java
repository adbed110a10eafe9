/*
 * Builds signed request parameter maps and sends them through PushClient2, with one public method
 * per remote call, each returning whatever the built request's execute() yields. The constructor
 * fixes every target address once, by joining a shared prefix to a per-call suffix and switching
 * to another prefix when MzSystemUtils.isOverseas() is true. Each method puts its arguments into
 * an insertion-ordered map and copies that map. It then signs the original with
 * SignUtils.getSignature and adds the signature only to the copy. Most methods send the copy with
 * POST; requestC, requestE and requestK use GET, and upload sends a multipart body with a file.
 */
package com.meizu.cloud.pushsdk.platform.request;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.network.model.PushRequest;
import com.meizu.cloud.pushsdk.network.PushClient2;
import com.meizu.cloud.pushsdk.platform.SignUtils;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class PushRequests {
  /**
   * This field initializer runs before the constructor body, so every endpoint built in the
   * constructor's first pass starts with this default prefix.
   */
  private String prefix = StringDecoder._se_v1("").intern();
  /**
   * Each endpoint field holds a full target address, the prefix plus a suffix. Only the
   * constructor assigns them, and the request methods read them.
   */
  private String endpointB;
  private String endpointC;
  private String endpointD;
  private String endpointE;
  private String endpointF;
  private String endpointG;
  private String endpointH;
  private String endpointI;
  private String endpointJ;
  private String endpointK;
  private String endpointL;
  private String endpointM;
  private String endpointN;
  private String endpointO;

  /**
   * The suffixes are kept in locals so the overseas branch can rebuild every endpoint with the new
   * prefix without decoding them again.
   */
  public PushRequests(Context context) {
    super();
    String suffixB = StringDecoder._se_v1("").intern();
    endpointB = prefix + suffixB;
    String suffixC = StringDecoder._se_v1("").intern();
    endpointC = prefix + suffixC;
    String suffixD = StringDecoder._se_v1("").intern();
    endpointD = prefix + suffixD;
    String suffixE = StringDecoder._se_v1("").intern();
    endpointE = prefix + suffixE;
    String suffixF = StringDecoder._se_v1("").intern();
    endpointF = prefix + suffixF;
    String suffixG = StringDecoder._se_v1("").intern();
    endpointG = prefix + suffixG;
    String suffixH = StringDecoder._se_v1("").intern();
    endpointH = prefix + suffixH;
    String suffixI = StringDecoder._se_v1("").intern();
    endpointI = prefix + suffixI;
    String suffixJ = StringDecoder._se_v1("").intern();
    endpointJ = prefix + suffixJ;
    String suffixK = StringDecoder._se_v1("").intern();
    endpointK = prefix + suffixK;
    String suffixL = StringDecoder._se_v1("").intern();
    endpointL = prefix + suffixL;
    String suffixM = StringDecoder._se_v1("").intern();
    endpointM = prefix + suffixM;
    String suffixN = StringDecoder._se_v1("").intern();
    endpointN = prefix + suffixN;
    String suffixO = StringDecoder._se_v1("").intern();
    endpointO = prefix + suffixO;
    // PushClient2 is initialised here, before any request method can call post, get or multipart
    // on it.
    PushClient2.init();
    if (MzSystemUtils.isOverseas()) {
      // Overseas builds use another base address for every endpoint
      prefix = StringDecoder._se_v1("").intern();
      // Reassigning the prefix alone would not change the endpoints, which already hold
      // concatenated strings, so each one is rebuilt from its saved suffix.
      endpointB = prefix + suffixB;
      endpointC = prefix + suffixC;
      endpointD = prefix + suffixD;
      endpointE = prefix + suffixE;
      endpointF = prefix + suffixF;
      endpointG = prefix + suffixG;
      endpointH = prefix + suffixH;
      endpointI = prefix + suffixI;
      endpointJ = prefix + suffixJ;
      endpointK = prefix + suffixK;
      endpointL = prefix + suffixL;
      endpointM = prefix + suffixM;
      endpointN = prefix + suffixN;
      endpointO = prefix + suffixO;
    }
  }

  /**
   * Signs the appId and deviceId pair with appKey and POSTs it to endpointD. Unlike the other
   * methods, it writes no debug log before sending.
   */
  public PushRequest register(String appId, String appKey, String deviceId) {
    // LinkedHashMap keeps insertion order, so parameters reach getSignature and the request in the
    // order they are put here.
    HashMap<String, String> paramsMap = new LinkedHashMap<>();
    paramsMap.put(StringDecoder._se_v1("").intern(), appId);
    paramsMap.put(StringDecoder._se_v1("").intern(), deviceId);
    // The copy is taken before the signature is added, so paramsMap stays signature-free and the
    // signature covers only appId and deviceId.
    HashMap<String, String> requestParamsMap = new LinkedHashMap<>(paramsMap);
    // The signature entry goes into the copy last, so it ends up after every signed parameter in
    // the sent map.
    requestParamsMap.put(StringDecoder._se_v1("").intern(), SignUtils.getSignature(paramsMap, appKey));
    return PushClient2.post(endpointD).params(requestParamsMap).build().execute();
  }

  /**
   * Sends appId and ssoid with their signature by POST to endpointB. This is the same build, sign,
   * copy and send order as register, plus a debug log.
   */
  public PushRequest requestB(String appId, String appKey, String ssoid) {
    HashMap<String, String> paramsMap = new LinkedHashMap<>();
    paramsMap.put(StringDecoder._se_v1("").intern(), appId);
    paramsMap.put(StringDecoder._se_v1("").intern(), ssoid);
    HashMap<String, String> requestParamsMap = new LinkedHashMap<>(paramsMap);
    String sign = SignUtils.getSignature(paramsMap, appKey);
    requestParamsMap.put(StringDecoder._se_v1("").intern(), sign);
    // The log prints the full outgoing map, including the signature value.
    DebugLogger.i(StringDecoder._se_v1("").intern(),
        StringDecoder._se_v1("").intern() + requestParamsMap);
    return PushClient2.post(endpointB).params(requestParamsMap).build().execute();
  }

  /**
   * Signs four values in this order: appId, ssoid, seq and a flag-derived string. The result is
   * POSTed to endpointF.
   */
  public PushRequest requestF(String appId, String appKey, String ssoid, int seq, boolean flag) {
    HashMap<String, String> paramsMap = new LinkedHashMap<>();
    paramsMap.put(StringDecoder._se_v1("").intern(), appId);
    paramsMap.put(StringDecoder._se_v1("").intern(), ssoid);
    // The int is turned into its decimal text before signing, so seq 7 is signed and sent as "7"
    // and -3 as "-3".
    String seqStr = String.valueOf(seq);
    paramsMap.put(StringDecoder._se_v1("").intern(), seqStr);
    // The boolean picks one of two fixed strings, so the signed value depends only on flag.
    String flagValue = flag ? StringDecoder._se_v1("").intern()
        : StringDecoder._se_v1("").intern();
    paramsMap.put(StringDecoder._se_v1("").intern(), flagValue);
    HashMap<String, String> requestParamsMap = new LinkedHashMap<>(paramsMap);
    String sign = SignUtils.getSignature(paramsMap, appKey);
    requestParamsMap.put(StringDecoder._se_v1("").intern(), sign);
    // Unlike most methods here, the log line starts with the target endpoint.
    DebugLogger.i(StringDecoder._se_v1("").intern(),
        endpointF + StringDecoder._se_v1("").intern() + requestParamsMap);
    return PushClient2.post(endpointF).params(requestParamsMap).build().execute();
  }

  /**
   * Uploads a file as a multipart request to a fixed address that is not one of the endpoint
   * fields. appId and appKey are sent as parameters and signed with a fixed key instead of appKey.
   */
  public PushRequest<String> upload(String appId, String appKey, String ssoid, File file) {
    HashMap<String, String> paramsMap = new LinkedHashMap<>();
    paramsMap.put(StringDecoder._se_v1("").intern(), appId);
    paramsMap.put(StringDecoder._se_v1("").intern(), appKey);
    HashMap<String, String> requestParamsMap = new LinkedHashMap<>(paramsMap);
    // Only appId and appKey are in paramsMap at this point, so they are the only values the
    // signature covers.
    String sign = SignUtils.getSignature(paramsMap, StringDecoder._se_v1("").intern());
    requestParamsMap.put(StringDecoder._se_v1("").intern(), sign);
    // TextUtils.isEmpty is true for both null and "", so in either case no ssoid entry is sent.
    // When ssoid is present, it is added after signing and so lies outside the signature.
    if ((!TextUtils.isEmpty(ssoid))) {
      requestParamsMap.put(StringDecoder._se_v1("").intern(), ssoid);
    }
    DebugLogger.i(StringDecoder._se_v1("").intern(),
        StringDecoder._se_v1("").intern() + requestParamsMap);
    // The file goes into the multipart body under a fixed part name, alongside the parameter map.
    return PushClient2.multipart(StringDecoder._se_v1("").intern()).params(requestParamsMap).file(StringDecoder._se_v1("").intern(), file).build().execute();
  }

  /**
   * Signs appId, ssoid and portId with appKey and POSTs them to endpointH.
   */
  public PushRequest requestH(String appId, String appKey, String ssoid, String portId) {
    HashMap<String, String> paramsMap = new LinkedHashMap<>();
    paramsMap.put(StringDecoder._se_v1("").intern(), appId);
    paramsMap.put(StringDecoder._se_v1("").intern(), ssoid);
    paramsMap.put(StringDecoder._se_v1("").intern(), portId);
    HashMap<String, String> requestParamsMap = new LinkedHashMap<>(paramsMap);
    String sign = SignUtils.getSignature(paramsMap, appKey);
    requestParamsMap.put(StringDecoder._se_v1("").intern(), sign);
    DebugLogger.i(StringDecoder._se_v1("").intern(),
        StringDecoder._se_v1("").intern() + requestParamsMap);
    return PushClient2.post(endpointH).params(requestParamsMap).build().execute();
  }

  /**
   * Same pattern as requestF without seq: appId, ssoid and a flag-derived string are signed and
   * POSTed to endpointG.
   */
  public PushRequest requestG(String appId, String appKey, String ssoid, boolean flag) {
    HashMap<String, String> paramsMap = new LinkedHashMap<>();
    paramsMap.put(StringDecoder._se_v1("").intern(), appId);
    paramsMap.put(StringDecoder._se_v1("").intern(), ssoid);
    String flagValue = flag ? StringDecoder._se_v1("").intern()
        : StringDecoder._se_v1("").intern();
    paramsMap.put(StringDecoder._se_v1("").intern(), flagValue);
    HashMap<String, String> requestParamsMap = new LinkedHashMap<>(paramsMap);
    String sign = SignUtils.getSignature(paramsMap, appKey);
    requestParamsMap.put(StringDecoder._se_v1("").intern(), sign);
    DebugLogger.i(StringDecoder._se_v1("").intern(),
        endpointG + StringDecoder._se_v1("").intern() + requestParamsMap);
    return PushClient2.post(endpointG).params(requestParamsMap).build().execute();
  }

  /**
   * Signs appId and ssoid and sends them by GET rather than POST to endpointC. How the map is
   * encoded for GET is left to PushClient2.
   */
  public PushRequest requestC(String appId, String appKey, String ssoid) {
    HashMap<String, String> paramsMap = new LinkedHashMap<>();
    paramsMap.put(StringDecoder._se_v1("").intern(), appId);
    paramsMap.put(StringDecoder._se_v1("").intern(), ssoid);
    HashMap<String, String> requestParamsMap = new LinkedHashMap<>(paramsMap);
    String sign = SignUtils.getSignature(paramsMap, appKey);
    requestParamsMap.put(StringDecoder._se_v1("").intern(), sign);
    DebugLogger.i(StringDecoder._se_v1("").intern(),
        StringDecoder._se_v1("").intern() + requestParamsMap);
    return PushClient2.get(endpointC).params(requestParamsMap).build().execute();
  }

  /**
   * Same three signed parameters as requestH, but the request goes to endpointI.
   */
  public PushRequest requestI(String appId, String appKey, String ssoid, String portId) {
    HashMap<String, String> paramsMap = new LinkedHashMap<>();
    paramsMap.put(StringDecoder._se_v1("").intern(), appId);
    paramsMap.put(StringDecoder._se_v1("").intern(), ssoid);
    paramsMap.put(StringDecoder._se_v1("").intern(), portId);
    HashMap<String, String> requestParamsMap = new LinkedHashMap<>(paramsMap);
    String sign = SignUtils.getSignature(paramsMap, appKey);
    requestParamsMap.put(StringDecoder._se_v1("").intern(), sign);
    DebugLogger.i(StringDecoder._se_v1("").intern(),
        StringDecoder._se_v1("").intern() + requestParamsMap);
    return PushClient2.post(endpointI).params(requestParamsMap).build().execute();
  }

  /**
   * Signs appId and ssoid and sends them by GET to endpointE.
   */
  public PushRequest requestE(String appId, String appKey, String ssoid) {
    HashMap<String, String> paramsMap = new LinkedHashMap<>();
    paramsMap.put(StringDecoder._se_v1("").intern(), appId);
    paramsMap.put(StringDecoder._se_v1("").intern(), ssoid);
    HashMap<String, String> requestParamsMap = new LinkedHashMap<>(paramsMap);
    String sign = SignUtils.getSignature(paramsMap, appKey);
    requestParamsMap.put(StringDecoder._se_v1("").intern(), sign);
    DebugLogger.i(StringDecoder._se_v1("").intern(),
        StringDecoder._se_v1("").intern() + requestParamsMap);
    return PushClient2.get(endpointE).params(requestParamsMap).build().execute();
  }

  /**
   * Here appKey is both a signed parameter and the signing key. The signed order is appId, appKey,
   * ssoid, portId, and the result is POSTed to endpointL.
   */
  public PushRequest requestL(String appId, String appKey, String ssoid, String portId) {
    HashMap<String, String> paramsMap = new LinkedHashMap<>();
    paramsMap.put(StringDecoder._se_v1("").intern(), appId);
    paramsMap.put(StringDecoder._se_v1("").intern(), appKey);
    paramsMap.put(StringDecoder._se_v1("").intern(), ssoid);
    paramsMap.put(StringDecoder._se_v1("").intern(), portId);
    HashMap<String, String> requestParamsMap = new LinkedHashMap<>(paramsMap);
    String sign = SignUtils.getSignature(paramsMap, appKey);
    requestParamsMap.put(StringDecoder._se_v1("").intern(), sign);
    DebugLogger.i(StringDecoder._se_v1("").intern(),
        StringDecoder._se_v1("").intern() + requestParamsMap);
    return PushClient2.post(endpointL).params(requestParamsMap).build().execute();
  }

  /**
   * Signs appId and ssoid with appKey and POSTs them to endpointJ.
   */
  public PushRequest requestJ(String appId, String appKey, String ssoid) {
    HashMap<String, String> paramsMap = new LinkedHashMap<>();
    paramsMap.put(StringDecoder._se_v1("").intern(), appId);
    paramsMap.put(StringDecoder._se_v1("").intern(), ssoid);
    HashMap<String, String> requestParamsMap = new LinkedHashMap<>(paramsMap);
    String sign = SignUtils.getSignature(paramsMap, appKey);
    requestParamsMap.put(StringDecoder._se_v1("").intern(), sign);
    DebugLogger.i(StringDecoder._se_v1("").intern(),
        StringDecoder._se_v1("").intern() + requestParamsMap);
    return PushClient2.post(endpointJ).params(requestParamsMap).build().execute();
  }

  /**
   * Signs appId, ssoid and pushId in that order and POSTs them to endpointM.
   */
  public PushRequest requestM(String appId, String appKey, String ssoid, String pushId) {
    HashMap<String, String> paramsMap = new LinkedHashMap<>();
    paramsMap.put(StringDecoder._se_v1("").intern(), appId);
    paramsMap.put(StringDecoder._se_v1("").intern(), ssoid);
    paramsMap.put(StringDecoder._se_v1("").intern(), pushId);
    HashMap<String, String> requestParamsMap = new LinkedHashMap<>(paramsMap);
    String sign = SignUtils.getSignature(paramsMap, appKey);
    requestParamsMap.put(StringDecoder._se_v1("").intern(), sign);
    DebugLogger.i(StringDecoder._se_v1("").intern(),
        StringDecoder._se_v1("").intern() + requestParamsMap);
    return PushClient2.post(endpointM).params(requestParamsMap).build().execute();
  }


  /**
   * Signs appId and ssoid and sends them by GET to endpointK. paramsMap is typed as Map here, but
   * it is still a LinkedHashMap, so ordering behaves as in the other methods.
   */
  public PushRequest requestK(String appId, String appKey, String ssoid) {
    Map<String, String> paramsMap = new LinkedHashMap<>();
    paramsMap.put(StringDecoder._se_v1("").intern(), appId);
    paramsMap.put(StringDecoder._se_v1("").intern(), ssoid);
    HashMap<String, String> requestParamsMap = new LinkedHashMap<>(paramsMap);
    String sign = SignUtils.getSignature(paramsMap, appKey);
    requestParamsMap.put(StringDecoder._se_v1("").intern(), sign);
    DebugLogger.i(StringDecoder._se_v1("").intern(),
        StringDecoder._se_v1("").intern() + requestParamsMap);
    // execute() runs in the caller's thread as part of this call, and its result is returned
    // unchanged.
    return PushClient2.get(endpointK).params(requestParamsMap).build().execute();
  }
}
