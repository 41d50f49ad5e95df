/*
 * Stand-in for the app's native library `notifications`, written for this project from its callers. The real
 * one holds the app's server addresses; this one holds none: its formats point at the stand-in IPTV server
 * (standin.server.IptvServer), whose "host:port" it reads at call time from the Java system property
 * iptv.server (default 127.0.0.1:8080).
 */
#include <jni.h>
#include <stdio.h>

/* "http://" + iptv.server + rest, as a new Java string. */
static jstring server_url(JNIEnv *env, const char *rest) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty",
                                              "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, system, get,
            (*env)->NewStringUTF(env, "iptv.server"), (*env)->NewStringUTF(env, "127.0.0.1:8080"));
    const char *host = (*env)->GetStringUTFChars(env, value, NULL);
    char url[1024];
    snprintf(url, sizeof url, "http://%s%s", host, rest);
    (*env)->ReleaseStringUTFChars(env, value, host);
    return (*env)->NewStringUTF(env, url);
}

/* String.format(fmt, code): playlist of an activation code. */
JNIEXPORT jstring JNICALL Java_gold_kds517_canadatv_MainActivity_getBaseLink(JNIEnv *env, jobject self) {
    return server_url(env, "/get.php?code=%s");
}

/* Base URL of server "third". */
JNIEXPORT jstring JNICALL Java_gold_kds517_canadatv_MainActivity_getBaseUrl(JNIEnv *env, jobject self) {
    return server_url(env, "/third");
}

/* Base URL of server "first". */
JNIEXPORT jstring JNICALL Java_gold_kds517_canadatv_MainActivity_getBaseUrl1(JNIEnv *env, jobject self) {
    return server_url(env, "/first");
}

/* String.format(fmt, base URL, user, pass): playlist of a username and password on that server. */
JNIEXPORT jstring JNICALL Java_gold_kds517_canadatv_MainActivity_getM3ULink(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "%s/get.php?username=%s&password=%s");
}

/* The following take base_url ("http://host:port/player_api.php?"), user, pass and a stream id. */
JNIEXPORT jstring JNICALL Java_gold_kds517_canadatv_activity_LiveChannelPlayActivity_getEpgStreams(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "%susername=%s&password=%s&action=get_short_epg&stream_id=%s");
}

JNIEXPORT jstring JNICALL Java_gold_kds517_canadatv_activity_VodDetailActivity_getMovieInfomation(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "%susername=%s&password=%s&action=get_vod_info&vod_id=%s");
}

JNIEXPORT jstring JNICALL Java_gold_kds517_canadatv_activity_SeriesDetailActivity_getSeriesInfomation(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "%susername=%s&password=%s&action=get_series_info&series_id=%s");
}
