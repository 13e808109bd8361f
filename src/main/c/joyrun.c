/*
 * joyrun.c - native ride recorder behind co.evterix.app.jni.RecordManagerNativeImpl.
 *
 * One recorder per process. RunningService feeds it one sample a second while the ride runs;
 * the UI, the map views and RunInfoMapper read the track back. All state lives in this file
 * and every entry point takes g_lock, since calls arrive from several threads.
 *
 * Units
 *   lat/lng   micro-degrees (int); 0 in either means "no position"
 *   distance  metres, great-circle (haversine, R = 6371000 m)
 *   time      ride seconds = samples taken while riding; wall clock in epoch seconds
 *   speed     m/s in, km/h out (getCurrentSpeed, getMaxSpeed)
 *
 * Rows of getLatLngsFull() / getLatLngs(), all int:
 *   [0] lat (micro-degrees)   [1] lng (micro-degrees)    [2] metres ridden up to this sample
 *   [3] accuracy (m)          [4] altitude (m, rounded)  [5] speed (km/h * 100, rounded)
 *
 * Backup
 *   The ride is mirrored to "record.bak" in both folders given to init(). The file is line
 *   based; every line ends with " xxxxxxxx", the FNV-1a hash of the text before it, so a torn
 *   or damaged tail is detected and only the valid lines before it are used:
 *     H joyrun-record 1 <generation>     header; the generation grows with every full rewrite
 *     B <start epoch> <runid>            ride begins (status 1)
 *     T <0|1>                            test mode
 *     S <sec> <lat> <lng> <acc> <alt> <speed m/s> <hr> <metres> <ref> <baro>   one sample
 *     P <epoch> <auto>                   pause (auto 1: status 3, else 2)
 *     R <epoch>                          resume
 *     E                                  ride stopped, nothing to restore
 *   Samples, pauses and resumes are appended, so a write costs the same all ride long; start,
 *   stop and restore rewrite the whole file through a temp file and rename.
 *   On restore the copy with the highest generation wins, then the one with more valid lines,
 *   then the first folder.
 */
#define _POSIX_C_SOURCE 200809L

#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <time.h>
#include <unistd.h>

#define JNI_FN(name) Java_co_evterix_app_jni_RecordManagerNativeImpl_##name
#define LOCK()       pthread_mutex_lock(&g_lock)
#define UNLOCK()     pthread_mutex_unlock(&g_lock)

#define EARTH_RADIUS 6371000.0
#define DEG_PI       3.14159265358979323846
#define MAX_ACCURACY 50            /* m; less accurate fixes add no distance (except test mode) */
#define PACKAGE_NAME "com.pelronex.cycling"
#define BACKUP_NAME  "/record.bak"
#define BACKUP_TMP   "/record.bak.tmp"

enum { ST_STOP = 0, ST_RUN = 1, ST_PAUSE = 2, ST_AUTO_PAUSE = 3 };

typedef struct {
    int sec;            /* ride second of the sample (0 for the fix given to start) */
    int lat, lng;       /* micro-degrees */
    int acc;            /* horizontal accuracy, m */
    double alt;         /* m: barometer once one was given, else the fix */
    double speed;       /* m/s */
    int hr;             /* latest heart rate, bpm */
    double meter;       /* distance so far, m */
    int ref;            /* fix accepted as distance reference */
    int baro;           /* alt came from the barometer */
} Sample;

typedef struct {
    int at_sample;      /* samples taken before the pause */
    int at_pos;         /* positioned samples before it = index of the first point after it */
    int secs;           /* wall-clock seconds paused */
    int is_auto;
    long start;         /* epoch seconds */
} Pause;

typedef struct {
    int status;
    char *runid;                /* NULL: no ride in memory */
    long start_time;
    Sample *s; int n, cap_s;
    Pause *p;  int np, cap_p;   /* closed pauses */
    jint *k;   int nk, cap_k;   /* km nodes, 3 ints each */
    Pause cur;                  /* the pause in progress (status 2/3) */
    /* derived from the samples */
    double meter, max_speed;    /* m, km/h */
    int second, npos, node_sec;
    int ref;                    /* index of the last reference fix, -1 after a pause */
    unsigned gen;               /* backup generation */
} Ride;

typedef struct { char *b; size_t len, cap; int err; } Buf;

static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;
static Ride R = { .ref = -1 };
static int g_test, g_has_baro, g_hr;
static double g_baro;
static char g_bak[2][1024], g_tmp[2][1024];   /* "" when unset */
static int g_sync[2];           /* backup in that folder matches memory, appends allowed */

/* ------------------------------------------------------------------ helpers */

static int grow(void **buf, int *cap, int need, size_t size)
{
    int nc;
    void *nb;
    if (need <= *cap) return 0;
    for (nc = *cap ? *cap : 64; nc < need; nc *= 2) {}
    if (!(nb = realloc(*buf, (size_t)nc * size))) return -1;
    *buf = nb;
    *cap = nc;
    return 0;
}

static char *xstrdup(const char *s)
{
    size_t n = strlen(s) + 1;
    char *d = malloc(n);
    return d ? memcpy(d, s, n) : NULL;
}

static uint32_t fnv1a(const char *p, size_t n)
{
    uint32_t h = 2166136261u;
    while (n--) h = (h ^ (unsigned char)*p++) * 16777619u;
    return h;
}

static void buf_vprintf(Buf *b, const char *fmt, va_list ap)
{
    va_list ap2;
    int n;
    va_copy(ap2, ap);
    n = vsnprintf(NULL, 0, fmt, ap2);
    va_end(ap2);
    if (n < 0 || b->len + n + 16 > b->cap) {    /* 16: room for the hash suffix */
        size_t nc = b->cap ? b->cap : 4096;
        char *nb;
        while (n >= 0 && b->len + n + 16 > nc) nc *= 2;
        if (n < 0 || !(nb = realloc(b->b, nc))) { b->err = 1; return; }
        b->b = nb;
        b->cap = nc;
    }
    vsnprintf(b->b + b->len, (size_t)n + 1, fmt, ap);
    b->len += n;
}

/* One backup line: text, space, hash, newline. */
static void buf_add(Buf *b, const char *fmt, ...)
{
    size_t at = b->len;
    va_list ap;
    va_start(ap, fmt);
    buf_vprintf(b, fmt, ap);
    va_end(ap);
    if (!b->err)
        b->len += sprintf(b->b + b->len, " %08x\n", (unsigned)fnv1a(b->b + at, b->len - at));
}

static double haversine(const Sample *a, const Sample *b)
{
    const double k = DEG_PI / 180e6;
    double p1 = a->lat * k, p2 = b->lat * k;
    double dp = p2 - p1, dl = ((double)b->lng - a->lng) * k;
    double h = sin(dp / 2) * sin(dp / 2) + cos(p1) * cos(p2) * sin(dl / 2) * sin(dl / 2);
    return 2 * EARTH_RADIUS * asin(sqrt(fmin(1.0, h)));
}

static int has_pos(const Sample *s) { return s->lat != 0 && s->lng != 0; }

static int round_int(double v) { return isfinite(v) ? (int)lround(v) : 0; }

/* ------------------------------------------------------------------ ride state */

static void ride_free(Ride *r)
{
    free(r->runid);
    free(r->s);
    free(r->p);
    free(r->k);
    memset(r, 0, sizeof *r);
    r->ref = -1;
}

/* Derived values (distance, time, max speed, km nodes) once sample i is stored. */
static void account(Ride *r, int i)
{
    const Sample *s = &r->s[i];
    if (has_pos(s)) r->npos++;
    if (s->speed * 3.6 > r->max_speed) r->max_speed = s->speed * 3.6;
    if (s->ref) r->ref = i;
    r->meter = s->meter;
    r->second = s->sec;
    while (s->meter >= (r->nk + 1) * 1000.0) {
        jint *k;
        if (grow((void **)&r->k, &r->cap_k, r->nk + 1, 3 * sizeof(jint))) break;
        k = r->k + 3 * r->nk++;
        k[0] = r->nk * 1000;
        k[1] = s->sec - r->node_sec;
        k[2] = i;
        r->node_sec = s->sec;
    }
}

/* A sample from a fix and the latest sensor values; 'ref' tells whether it may add distance. */
static Sample make_sample(int sec, int lat, int lng, double alt, int acc, double speed)
{
    Sample s = { 0 };
    s.sec = sec; s.lat = lat; s.lng = lng; s.acc = acc; s.speed = speed;
    s.baro = g_has_baro;
    s.alt = g_has_baro ? g_baro : alt;
    s.hr = g_hr;
    s.ref = has_pos(&s) && (g_test || acc <= MAX_ACCURACY);
    return s;
}

static int push_sample(Ride *r, const Sample *s)
{
    if (grow((void **)&r->s, &r->cap_s, r->n + 1, sizeof(Sample))) return -1;
    r->s[r->n] = *s;
    account(r, r->n++);
    return 0;
}

/* Pausing a running ride opens a pause; pausing a paused one only switches manual/auto. */
static int do_pause(Ride *r, long now, int is_auto)
{
    if (r->status == ST_RUN) {
        r->cur.start = now;
        r->cur.at_sample = r->n;
        r->cur.at_pos = r->npos;
    } else if (r->status != ST_PAUSE && r->status != ST_AUTO_PAUSE) {
        return -1;
    }
    r->status = is_auto ? ST_AUTO_PAUSE : ST_PAUSE;
    r->cur.is_auto = is_auto;
    return 0;
}

/* Closes the pause; the next fix starts a new segment, no distance is bridged over it. */
static int do_resume(Ride *r, long now)
{
    if (r->status != ST_PAUSE && r->status != ST_AUTO_PAUSE) return -1;
    if (grow((void **)&r->p, &r->cap_p, r->np + 1, sizeof(Pause))) return -1;
    r->cur.secs = now > r->cur.start ? (int)(now - r->cur.start) : 0;
    r->p[r->np++] = r->cur;
    r->status = ST_RUN;
    r->ref = -1;
    return 0;
}

/* ------------------------------------------------------------------ backup */

static void line_sample(Buf *b, const Sample *s)
{
    buf_add(b, "S %d %d %d %d %.17g %.17g %d %.17g %d %d", s->sec, s->lat, s->lng, s->acc,
         s->alt, s->speed, s->hr, s->meter, s->ref, s->baro);
}

static void serialize(const Ride *r, Buf *b)
{
    int i, j = 0;
    buf_add(b, "H joyrun-record 1 %u", r->gen);
    buf_add(b, "B %ld %s", r->start_time, r->runid);
    buf_add(b, "T %d", g_test);
    for (i = 0; i <= r->n; i++) {
        for (; j < r->np && r->p[j].at_sample <= i; j++) {
            buf_add(b, "P %ld %d", r->p[j].start, r->p[j].is_auto);
            buf_add(b, "R %ld", r->p[j].start + r->p[j].secs);
        }
        if (i < r->n) line_sample(b, &r->s[i]);
    }
    if (r->status == ST_PAUSE || r->status == ST_AUTO_PAUSE)
        buf_add(b, "P %ld %d", r->cur.start, r->cur.is_auto);
    if (r->status == ST_STOP) buf_add(b, "E");
}

/* Rewrites the backup in the folders of mask (bit 0, bit 1) through a temp file and rename. */
static void write_full(int mask)
{
    Buf b = { 0 };
    int d, ok;
    FILE *f;
    for (d = 0; d < 2; d++) {
        if (!(mask & (1 << d)) || !g_bak[d][0] || !R.runid) continue;
        g_sync[d] = 0;
        if (!(f = fopen(g_tmp[d], "wb"))) continue;
        if (!b.b && !b.err) {                   /* serialize once, for the first folder */
            R.gen++;
            serialize(&R, &b);
        }
        ok = !b.err && fwrite(b.b, 1, b.len, f) == b.len;
        ok = fflush(f) == 0 && ok;
        ok = fsync(fileno(f)) == 0 && ok;
        ok = fclose(f) == 0 && ok;
        if (ok && rename(g_tmp[d], g_bak[d]) == 0) g_sync[d] = 1;
        else unlink(g_tmp[d]);
    }
    free(b.b);
}

/* Appends line (already applied to R) to both backups; a folder out of sync is rewritten. */
static void append(Buf *line)
{
    int d, redo = 0;
    FILE *f;
    for (d = 0; d < 2 && R.runid; d++) {
        if (!g_bak[d][0]) continue;
        if (line->err || !g_sync[d] || !(f = fopen(g_bak[d], "r+b"))) { redo |= 1 << d; continue; }
        if (fseek(f, 0, SEEK_END) != 0 || fwrite(line->b, 1, line->len, f) != line->len)
            g_sync[d] = 0;
        if (fclose(f) != 0) g_sync[d] = 0;
        if (!g_sync[d]) redo |= 1 << d;
    }
    free(line->b);
    if (redo) write_full(redo);
}

static int apply_line(Ride *r, char *t, int *test)
{
    Sample s = { 0 };
    long when;
    int v, off = 0;
    if (t[0] == 'H') return sscanf(t, "H joyrun-record %d %u", &v, &r->gen) == 2 && v == 1 ? 0 : -1;
    if (r->gen == 0) return -1;                 /* header first */
    if (t[0] == 'B') {
        if (r->runid || sscanf(t, "B %ld %n", &r->start_time, &off) != 1 || !off) return -1;
        r->status = ST_RUN;
        return (r->runid = xstrdup(t + off)) ? 0 : -1;
    }
    if (!r->runid) return -1;                   /* then the ride */
    switch (t[0]) {
    case 'T': return sscanf(t, "T %d", test) == 1 ? 0 : -1;
    case 'P': return sscanf(t, "P %ld %d", &when, &v) == 2 ? do_pause(r, when, v) : -1;
    case 'R': return sscanf(t, "R %ld", &when) == 1 ? do_resume(r, when) : -1;
    case 'E': r->status = ST_STOP; return 0;
    case 'S':
        if (r->status != ST_RUN ||
            sscanf(t, "S %d %d %d %d %lf %lf %d %lf %d %d", &s.sec, &s.lat, &s.lng, &s.acc, &s.alt,
                   &s.speed, &s.hr, &s.meter, &s.ref, &s.baro) != 10)
            return -1;
        return push_sample(r, &s);
    }
    return -1;
}

/* Reads a backup into r. Returns the number of valid lines, or -1 if it holds no ride. */
static int parse_file(const char *path, Ride *r, int *test)
{
    FILE *f = path[0] ? fopen(path, "rb") : NULL;
    char *data = NULL, *p, *nl, *sp;
    size_t len = 0;
    long size;
    unsigned h;
    int lines = 0;
    memset(r, 0, sizeof *r);
    r->ref = -1;
    if (!f) return -1;
    if (fseek(f, 0, SEEK_END) == 0 && (size = ftell(f)) >= 0 && fseek(f, 0, SEEK_SET) == 0 &&
        (data = malloc((size_t)size + 1)) != NULL)
        len = fread(data, 1, (size_t)size, f);
    fclose(f);
    if (!data) return -1;
    data[len] = '\0';
    for (p = data; (nl = memchr(p, '\n', data + len - p)) != NULL; p = nl + 1, lines++) {
        *nl = '\0';
        if (!(sp = strrchr(p, ' ')) || strlen(sp + 1) != 8 || sscanf(sp + 1, "%8x", &h) != 1 ||
            h != fnv1a(p, sp - p))
            break;                              /* torn or damaged: keep what came before */
        *sp = '\0';
        if (apply_line(r, p, test) != 0) break;
    }
    free(data);
    if (!r->runid) { ride_free(r); return -1; }
    return lines;
}

/* Restores an unfinished ride from the better of the two backups. */
static void restore(void)
{
    Ride best = { .ref = -1 }, c;
    int d, best_lines = -1, best_test = 0, test, lines;
    for (d = 0; d < 2; d++) {
        test = 0;
        if ((lines = parse_file(g_bak[d], &c, &test)) < 0) continue;
        if (best_lines < 0 || c.gen > best.gen || (c.gen == best.gen && lines > best_lines)) {
            ride_free(&best);
            best = c;
            best_lines = lines;
            best_test = test;
        } else {
            ride_free(&c);
        }
    }
    if (best_lines < 0 || best.status == ST_STOP) { ride_free(&best); return; }
    ride_free(&R);
    R = best;
    g_test = best_test;
    if (R.n > 0) {                              /* sensor values as of the last sample */
        const Sample *s = &R.s[R.n - 1];
        g_has_baro = s->baro;
        if (s->baro) g_baro = s->alt;
        g_hr = s->hr;
    }
    write_full(3);                              /* both folders whole and equal again */
}

static void mkdirs(const char *path)
{
    char *p, *dup = xstrdup(path);
    if (!dup) return;
    for (p = dup + 1; *p; p++) {
        if (*p != '/') continue;
        *p = '\0';
        mkdir(dup, 0700);
        *p = '/';
    }
    mkdir(dup, 0700);
    free(dup);
}

/* ------------------------------------------------------------------ JNI helpers */

static char *jdup(JNIEnv *env, jstring js)
{
    const char *c;
    char *s;
    if (!js || !(c = (*env)->GetStringUTFChars(env, js, NULL))) return NULL;
    s = xstrdup(c);
    (*env)->ReleaseStringUTFChars(env, js, c);
    return s;
}

/* int[n][w] from row-major data. */
static jobjectArray int_rows(JNIEnv *env, const jint *data, int n, int w)
{
    jclass cls = (*env)->FindClass(env, "[I");
    jobjectArray out;
    jintArray row;
    int i;
    if (!cls || !(out = (*env)->NewObjectArray(env, n, cls, NULL))) return NULL;
    for (i = 0; i < n; i++) {
        if (!(row = (*env)->NewIntArray(env, w))) return NULL;
        (*env)->SetIntArrayRegion(env, row, 0, w, data + (size_t)i * w);
        (*env)->SetObjectArrayElement(env, out, i, row);
        (*env)->DeleteLocalRef(env, row);
    }
    return out;
}

/* Track rows (see the top of the file); from >= 0 keeps positioned ones from that index on. */
static jobjectArray track_rows(JNIEnv *env, int from)
{
    jint *o, *data = malloc(sizeof(jint) * 6 * (R.n + 1));
    jobjectArray out;
    int i, pos = 0, n = 0;
    if (!data) return NULL;
    for (i = 0; i < R.n; i++) {
        const Sample *s = &R.s[i];
        if (from >= 0 && (!has_pos(s) || pos++ < from)) continue;
        o = data + 6 * n++;
        o[0] = s->lat;
        o[1] = s->lng;
        o[2] = (jint)s->meter;
        o[3] = s->acc;
        o[4] = round_int(s->alt);
        o[5] = round_int(s->speed * 360.0);     /* m/s -> km/h * 100 */
    }
    out = int_rows(env, data, n, 6);
    free(data);
    return out;
}

/* ------------------------------------------------------------------ JNI entry points */

/* 1 when the app calling in is ours. */
JNIEXPORT jint JNICALL JNI_FN(verification)(JNIEnv *env, jobject self, jobject context)
{
    jmethodID mid;
    jstring name;
    char *s;
    int ok;
    if (!context) return 0;
    mid = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, context), "getPackageName",
                              "()Ljava/lang/String;");
    if (!mid) { (*env)->ExceptionClear(env); return 0; }
    name = (jstring)(*env)->CallObjectMethod(env, context, mid);
    if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionClear(env); return 0; }
    s = jdup(env, name);
    ok = s && strcmp(s, PACKAGE_NAME) == 0;
    free(s);
    return ok;
}

/* Sets the two backup folders and picks up a ride left unfinished by an earlier process. */
JNIEXPORT void JNICALL JNI_FN(init)(JNIEnv *env, jobject self, jstring dir1, jstring dir2)
{
    char *dirs[2] = { jdup(env, dir1), jdup(env, dir2) };
    int d;
    LOCK();
    for (d = 0; d < 2; d++) {
        g_bak[d][0] = g_tmp[d][0] = '\0';
        g_sync[d] = 0;
        if (dirs[d] && dirs[d][0] && strlen(dirs[d]) + sizeof BACKUP_TMP < sizeof g_tmp[d]) {
            mkdirs(dirs[d]);
            snprintf(g_bak[d], sizeof g_bak[d], "%s" BACKUP_NAME, dirs[d]);
            snprintf(g_tmp[d], sizeof g_tmp[d], "%s" BACKUP_TMP, dirs[d]);
        }
        free(dirs[d]);
    }
    if (R.status == ST_STOP) restore();
    else write_full(3);                         /* riding already: mirror into the folders */
    UNLOCK();
}

JNIEXPORT void JNICALL JNI_FN(start)(JNIEnv *env, jobject self, jstring runid, jint lat, jint lng,
                                      jdouble alt, jint acc, jdouble speed)
{
    char *id = jdup(env, runid), *c;
    Sample s;
    if (!id) id = xstrdup("");
    for (c = id; c && *c; c++)
        if (*c == '\n' || *c == '\r') *c = '_'; /* keeps the backup line based */
    LOCK();
    ride_free(&R);
    R.runid = id;
    R.status = id ? ST_RUN : ST_STOP;
    R.start_time = (long)time(NULL);
    if (id && lat != 0 && lng != 0) {           /* the fix at hand is sample 0 */
        s = make_sample(0, lat, lng, alt, acc, speed);
        push_sample(&R, &s);
    }
    write_full(3);
    UNLOCK();
}

/* One sample = one ride second. lat/lng micro-degrees, alt m, acc m, speed m/s. */
JNIEXPORT void JNICALL JNI_FN(onLocationChanged)(JNIEnv *env, jobject self, jint lat, jint lng,
                                                  jdouble alt, jint acc, jdouble speed)
{
    Buf b = { 0 };
    Sample s;
    LOCK();
    if (R.status != ST_RUN) { UNLOCK(); return; }
    s = make_sample(R.second + 1, lat, lng, alt, acc, speed);
    s.meter = R.meter;
    if (s.ref && R.ref >= 0) s.meter += haversine(&R.s[R.ref], &s);
    if (push_sample(&R, &s) == 0) {
        line_sample(&b, &s);
        append(&b);
    }
    UNLOCK();
}

JNIEXPORT void JNICALL JNI_FN(onBarometerChanged)(JNIEnv *env, jobject self, jdouble alt)
{
    LOCK(); g_baro = alt; g_has_baro = 1; UNLOCK();
}

JNIEXPORT void JNICALL JNI_FN(onHeartRateChanged)(JNIEnv *env, jobject self, jint bpm)
{
    LOCK(); g_hr = bpm; UNLOCK();
}

JNIEXPORT void JNICALL JNI_FN(pause)(JNIEnv *env, jobject self, jboolean is_auto)
{
    long now = (long)time(NULL);
    Buf b = { 0 };
    LOCK();
    if (do_pause(&R, now, is_auto ? 1 : 0) == 0) {
        buf_add(&b, "P %ld %d", now, is_auto ? 1 : 0);
        append(&b);
    }
    UNLOCK();
}

JNIEXPORT void JNICALL JNI_FN(resume)(JNIEnv *env, jobject self)
{
    long now = (long)time(NULL);
    Buf b = { 0 };
    LOCK();
    if (do_resume(&R, now) == 0) {
        buf_add(&b, "R %ld", now);
        append(&b);
    }
    UNLOCK();
}

/* Ends the ride; a non-zero goal cuts the record at the first sample that reaches it. */
JNIEXPORT void JNICALL JNI_FN(stop)(JNIEnv *env, jobject self, jint goal_meter, jint goal_second)
{
    int i;
    LOCK();
    if (R.status == ST_STOP) { UNLOCK(); return; }
    R.status = ST_STOP;                         /* a pause still open has no track after it */
    for (i = 0; i < R.n; i++)
        if ((goal_meter > 0 && R.s[i].meter >= goal_meter) ||
            (goal_second > 0 && R.s[i].sec >= goal_second))
            break;
    if (i + 1 < R.n) {
        R.n = i + 1;
        while (R.np > 0 && R.p[R.np - 1].at_sample >= R.n) R.np--;
        R.meter = R.max_speed = 0;              /* derive everything again from what is left */
        R.second = R.npos = R.node_sec = R.nk = 0;
        for (i = 0; i < R.n; i++) account(&R, i);
    }
    write_full(3);                              /* ends with "E": not restored any more */
    UNLOCK();
}

JNIEXPORT void JNICALL JNI_FN(reset)(JNIEnv *env, jobject self)
{
    int d;
    LOCK();
    ride_free(&R);
    g_has_baro = g_hr = 0;                      /* no sensor value of the old ride in the next */
    for (d = 0; d < 2; d++) {
        if (g_bak[d][0]) unlink(g_bak[d]);
        if (g_tmp[d][0]) unlink(g_tmp[d]);
        g_sync[d] = 0;
    }
    UNLOCK();
}

/* Debug auto-ride: every fix counts, whatever its accuracy. */
JNIEXPORT void JNICALL JNI_FN(setTestMode)(JNIEnv *env, jobject self, jboolean on)
{
    Buf b = { 0 };
    LOCK();
    if (g_test != (on ? 1 : 0)) {
        g_test = on ? 1 : 0;
        if (R.status != ST_STOP) {
            buf_add(&b, "T %d", g_test);
            append(&b);
        }
    }
    UNLOCK();
}

/* Scalar getters: one locked read each. */
#define GETTER(type, name, expr)                                      \
    JNIEXPORT type JNICALL JNI_FN(name)(JNIEnv *env, jobject self)    \
    {                                                                 \
        type v;                                                       \
        LOCK(); v = (expr); UNLOCK();                                 \
        return v;                                                     \
    }

GETTER(jint, getStatus, R.status)
GETTER(jint, getSecond, R.second)
GETTER(jint, getMeter, (jint)R.meter)
GETTER(jint, getRealStartTime, (jint)R.start_time)
GETTER(jfloat, getCurrentSpeed, R.n ? (jfloat)(R.s[R.n - 1].speed * 3.6) : 0.0f)   /* km/h */
GETTER(jfloat, getMaxSpeed, (jfloat)R.max_speed)                                    /* km/h */
GETTER(jstring, getRunid, (*env)->NewStringUTF(env, R.runid ? R.runid : ""))
GETTER(jobjectArray, getLatLngsFull, track_rows(env, -1))
/* {whole km in metres, seconds that km took, index in getLatLngsFull()} */
GETTER(jobjectArray, getKmNodes, int_rows(env, R.k, R.nk, 3))

/* Positioned rows from index 'from' on (the map views pass how many they already hold). */
JNIEXPORT jobjectArray JNICALL JNI_FN(getLatLngs)(JNIEnv *env, jobject self, jint from)
{
    jobjectArray out;
    LOCK(); out = track_rows(env, from > 0 ? from : 0); UNLOCK();
    return out;
}

/* One value per sample: the altitude (m) as double[], or the heart rate (bpm) as int[]. */
static jarray per_sample(JNIEnv *env, int heart_rate)
{
    jdouble *a = malloc(sizeof(jdouble) * (R.n + 1));
    jint *h = (jint *)a;
    jarray out = NULL;
    int i;
    if (!a) return NULL;
    for (i = 0; i < R.n; i++) {
        if (heart_rate) h[i] = R.s[i].hr;
        else a[i] = R.s[i].alt;
    }
    if (heart_rate && (out = (*env)->NewIntArray(env, R.n)) != NULL)
        (*env)->SetIntArrayRegion(env, out, 0, R.n, h);
    else if (!heart_rate && (out = (*env)->NewDoubleArray(env, R.n)) != NULL)
        (*env)->SetDoubleArrayRegion(env, out, 0, R.n, a);
    free(a);
    return out;
}

GETTER(jdoubleArray, getAltitudes, per_sample(env, 0))
GETTER(jintArray, getHeartRates, per_sample(env, 1))

/* {index in getLatLngs(0) of the first point after the pause, paused seconds} */
JNIEXPORT jobjectArray JNICALL JNI_FN(getPauses)(JNIEnv *env, jobject self)
{
    jobjectArray out = NULL;
    jint *v;
    int i;
    LOCK();
    if ((v = malloc(sizeof(jint) * 2 * (R.np + 1))) != NULL) {
        for (i = 0; i < R.np; i++) { v[2 * i] = R.p[i].at_pos; v[2 * i + 1] = R.p[i].secs; }
        out = int_rows(env, v, R.np, 2);
    }
    UNLOCK();
    free(v);
    return out;
}

/* Nothing in the recorder logs: the level is accepted and not kept. */
JNIEXPORT void JNICALL JNI_FN(setLogLevel)(JNIEnv *env, jobject self, jint level)
{
}
