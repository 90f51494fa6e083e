/* Stand-in for the EasyTier core (libsc_vpn_core.so): no networking; one instance whose virtual IPv4 and
   proxy networks come from its TOML config. */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <string.h>

#define MAX_CIDRS 32
#define TEXT 64

static pthread_mutex_t mu = PTHREAD_MUTEX_INITIALIZER;
static int running;
static char ipv4[TEXT];
static char cidrs[MAX_CIDRS][TEXT];
static int cidr_count;
static int tun_fd = -1;
static char log_path[1024];

/* The quoted value of `key = "..."` when line holds that key, copied into out. */
static int toml_value(const char *line, const char *key, char *out) {
    while (*line == ' ' || *line == '\t') line++;
    size_t n = strlen(key);
    if (strncmp(line, key, n) != 0) return 0;
    line += n;
    while (*line == ' ' || *line == '\t') line++;
    if (*line++ != '=') return 0;
    while (*line == ' ' || *line == '\t') line++;
    if (*line++ != '"') return 0;
    const char *end = strchr(line, '"');
    if (end == NULL || end - line >= TEXT) return 0;
    memcpy(out, line, end - line);
    out[end - line] = 0;
    return 1;
}

static void log_line(const char *what, const char *detail) {
    if (!log_path[0]) return;
    FILE *f = fopen(log_path, "a");
    if (f == NULL) return;
    fprintf(f, "%s %s\n", what, detail);
    fclose(f);
}

JNIEXPORT jstring JNICALL Java_com_pelnevan_scvpn_EasyTierCore_registerProtectHook(JNIEnv *env, jclass cls) {
    return NULL;
}

JNIEXPORT jstring JNICALL Java_com_pelnevan_scvpn_EasyTierCore_runNetworkInstance(JNIEnv *env, jclass cls, jstring config, jboolean cleanTun) {
    const char *text = (*env)->GetStringUTFChars(env, config, NULL);
    char ip[TEXT] = "", value[TEXT];
    pthread_mutex_lock(&mu);
    cidr_count = 0;
    for (const char *line = text; line != NULL && *line; ) {
        const char *next = strchr(line, '\n');
        char buf[256];
        size_t len = next ? (size_t) (next - line) : strlen(line);
        if (len >= sizeof buf) len = sizeof buf - 1;
        memcpy(buf, line, len);
        buf[len] = 0;
        if (toml_value(buf, "ipv4", value)) {
            value[strcspn(value, "/")] = 0;
            strcpy(ip, value);
        } else if (toml_value(buf, "cidr", value) && cidr_count < MAX_CIDRS) {
            strcpy(cidrs[cidr_count++], value);
        }
        line = next ? next + 1 : NULL;
    }
    (*env)->ReleaseStringUTFChars(env, config, text);
    jstring error = NULL;
    if (!ip[0]) {
        running = 0;
        error = (*env)->NewStringUTF(env, "config has no ipv4: this core assigns no address by DHCP");
    } else {
        running = 1;
        strcpy(ipv4, ip);
        tun_fd = -1;
        log_line("run", ip);
    }
    pthread_mutex_unlock(&mu);
    return error;
}

JNIEXPORT jstring JNICALL Java_com_pelnevan_scvpn_EasyTierCore_runningInfo(JNIEnv *env, jclass cls) {
    char json[256];
    pthread_mutex_lock(&mu);
    if (running) snprintf(json, sizeof json, "{\"virtual_ipv4\":\"%s\",\"tun_fd\":%d,\"error_msg\":null}", ipv4, tun_fd);
    else snprintf(json, sizeof json, "{\"virtual_ipv4\":null,\"tun_fd\":-1,\"error_msg\":null}");
    pthread_mutex_unlock(&mu);
    return (*env)->NewStringUTF(env, json);
}

JNIEXPORT jstring JNICALL Java_com_pelnevan_scvpn_EasyTierCore_includedRoutes(JNIEnv *env, jclass cls, jstring subnet) {
    char json[MAX_CIDRS * (TEXT + 3) + 3] = "[";
    pthread_mutex_lock(&mu);
    for (int i = 0; running && i < cidr_count; i++) {
        if (i > 0) strcat(json, ",");
        strcat(json, "\"");
        strcat(json, cidrs[i]);
        strcat(json, "\"");
    }
    pthread_mutex_unlock(&mu);
    strcat(json, "]");
    return (*env)->NewStringUTF(env, json);
}

JNIEXPORT jstring JNICALL Java_com_pelnevan_scvpn_EasyTierCore_setTunFd(JNIEnv *env, jclass cls, jint fd) {
    pthread_mutex_lock(&mu);
    int ok = running;
    if (ok) tun_fd = fd;
    pthread_mutex_unlock(&mu);
    return ok ? NULL : (*env)->NewStringUTF(env, "no network instance is running");
}

JNIEXPORT void JNICALL Java_com_pelnevan_scvpn_EasyTierCore_stopNetworkInstance(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&mu);
    if (running) log_line("stop", ipv4);
    running = 0;
    tun_fd = -1;
    pthread_mutex_unlock(&mu);
}

JNIEXPORT void JNICALL Java_com_pelnevan_scvpn_EasyTierCore_initLogger(JNIEnv *env, jclass cls, jstring dir, jstring level) {
    const char *path = (*env)->GetStringUTFChars(env, dir, NULL);
    pthread_mutex_lock(&mu);
    snprintf(log_path, sizeof log_path, "%s/sc_vpn_core.log", path);
    pthread_mutex_unlock(&mu);
    (*env)->ReleaseStringUTFChars(env, dir, path);
}
