/*
 * Stand-in for the native library libmelteTec.so (the app's video recorder, cover-frame decoder and effects
 * engine, which can't be had). It implements only the JNI functions the app's code reaches:
 *  - recorder.RecorderUtils: the pushed NV21 frames (turned and cropped to the output size) and PCM become an MP4.
 *  - recorder.CoverUtils: writes frames of a video as BMP files <folder><n>.bmp.
 *  - com.melteTec.www.melteTec (engine): keeps what it is set; run in encode mode (2) writes the encoder URL's
 *    file from the input media and reports onInit, onTotalTimeLine and onFinish to the event sink. Pulse and
 *    preview draw nothing; templates, voice pitch and background music are kept, not applied.
 * The MP4s it writes: ftyp, moov (mvhd, a trak per kind: tkhd, mdia (mdhd, hdlr, minf (vmhd|smhd, dinf,
 * stbl (stsd, stts, stsc, stsz, stco)))), mdat. Video samples are raw NV21 frames, timescale 1000, under an
 * 'mp4v' VisualSampleEntry (a type mp4parser can append) whose compressor name "NV21" marks them as raw; audio
 * samples are the pushed 16-bit PCM buffers under 'sowt', timescale = sample rate. It reads such files back,
 * also after mp4parser has merged them; for any other video it uses plain grey frames.
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/time.h>
#include <time.h>

/* ---------- MP4 writing ---------- */

typedef struct { int n, cap; uint64_t *off; uint32_t *size, *dur; } samples_t;
typedef struct { FILE *tmp; uint64_t len; samples_t s[2]; int w, h, rate, channels; } mux_t; /* s[0] video, s[1] audio */
typedef struct { uint8_t *p; size_t n, cap; } buf_t;

static void put(buf_t *b, const void *d, size_t n)
{
	if (b->n + n > b->cap) { b->cap = (b->n + n) * 2 + 256; b->p = realloc(b->p, b->cap); }
	memcpy(b->p + b->n, d, n); b->n += n;
}
static void put32(buf_t *b, uint32_t v) { uint8_t c[4] = { v >> 24, v >> 16, v >> 8, v }; put(b, c, 4); }
static void put16(buf_t *b, uint32_t v) { uint8_t c[2] = { v >> 8, v }; put(b, c, 2); }
static void putz(buf_t *b, int n) { while (n-- > 0) put(b, "", 1); }
static size_t box(buf_t *b, const char *type) { size_t at = b->n; put32(b, 0); put(b, type, 4); return at; }
static void end(buf_t *b, size_t at) { uint32_t v = b->n - at; uint8_t c[4] = { v >> 24, v >> 16, v >> 8, v }; memcpy(b->p + at, c, 4); }

static void add_sample(samples_t *s, uint64_t off, uint32_t size, uint32_t dur)
{
	if (s->n == s->cap) {
		s->cap = s->cap * 2 + 64;
		s->off = realloc(s->off, s->cap * sizeof *s->off);
		s->size = realloc(s->size, s->cap * sizeof *s->size);
		s->dur = realloc(s->dur, s->cap * sizeof *s->dur);
	}
	s->off[s->n] = off; s->size[s->n] = size; s->dur[s->n++] = dur;
}
static void free_samples(samples_t *s) { free(s->off); free(s->size); free(s->dur); memset(s, 0, sizeof *s); }

static void mux_init(mux_t *m, int w, int h, int rate, int channels)
{
	memset(m, 0, sizeof *m);
	m->tmp = tmpfile(); m->w = w; m->h = h; m->rate = rate; m->channels = channels;
}
static void mux_add(mux_t *m, int t, const void *data, uint32_t size, uint32_t dur)
{
	if (!m->tmp) return;
	fwrite(data, 1, size, m->tmp);
	add_sample(&m->s[t], m->len, size, dur);
	m->len += size;
}
static void mux_free(mux_t *m)
{
	if (m->tmp) fclose(m->tmp);
	free_samples(&m->s[0]); free_samples(&m->s[1]); m->tmp = NULL;
}
static uint64_t total_dur(samples_t *s) { uint64_t d = 0; for (int i = 0; i < s->n; i++) d += s->dur[i]; return d; }

static const uint32_t matrix[9] = { 0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000 };

static void write_trak(buf_t *b, mux_t *m, int t, uint32_t id, uint64_t base)
{
	samples_t *s = &m->s[t];
	uint32_t scale = t ? m->rate : 1000;
	uint64_t dur = total_dur(s);
	size_t trak = box(b, "trak"), at, mdia, minf, dinf, stbl, stsd, entry;
	at = box(b, "tkhd"); put32(b, 3); put32(b, 0); put32(b, 0); put32(b, id); put32(b, 0);
	put32(b, dur * 1000 / scale); putz(b, 8); put16(b, 0); put16(b, 0); put16(b, t ? 0x100 : 0); put16(b, 0);
	for (int i = 0; i < 9; i++) put32(b, matrix[i]);
	put32(b, t ? 0 : m->w << 16); put32(b, t ? 0 : m->h << 16); end(b, at);
	mdia = box(b, "mdia");
	at = box(b, "mdhd"); put32(b, 0); put32(b, 0); put32(b, 0); put32(b, scale); put32(b, dur);
	put16(b, 0x55c4); put16(b, 0); end(b, at);
	at = box(b, "hdlr"); put32(b, 0); put32(b, 0); put(b, t ? "soun" : "vide", 4); putz(b, 12);
	put(b, t ? "SoundHandler" : "VideoHandler", 13); end(b, at);
	minf = box(b, "minf");
	if (t) { at = box(b, "smhd"); put32(b, 0); put32(b, 0); end(b, at); }
	else { at = box(b, "vmhd"); put32(b, 1); putz(b, 8); end(b, at); }
	dinf = box(b, "dinf"); at = box(b, "dref"); put32(b, 0); put32(b, 1);
	put32(b, 12); put(b, "url ", 4); put32(b, 1); end(b, at); end(b, dinf);
	stbl = box(b, "stbl");
	stsd = box(b, "stsd"); put32(b, 0); put32(b, 1);
	if (t) {
		entry = box(b, "sowt"); putz(b, 6); put16(b, 1); put16(b, 0); put16(b, 0); put32(b, 0);
		put16(b, m->channels); put16(b, 16); put16(b, 0); put16(b, 0); put32(b, (uint32_t)m->rate << 16);
	} else {
		entry = box(b, "mp4v"); putz(b, 6); put16(b, 1); putz(b, 16); put16(b, m->w); put16(b, m->h);
		put32(b, 0x480000); put32(b, 0x480000); put32(b, 0); put16(b, 1);
		put(b, "\4NV21", 5); putz(b, 27); put16(b, 24); put16(b, 0xffff);
	}
	end(b, entry); end(b, stsd);
	at = box(b, "stts"); put32(b, 0);
	size_t count = b->n; put32(b, 0);
	uint32_t runs = 0;
	for (int i = 0; i < s->n; ) {
		int j = i;
		while (j < s->n && s->dur[j] == s->dur[i]) j++;
		put32(b, j - i); put32(b, s->dur[i]); runs++; i = j;
	}
	b->p[count] = runs >> 24; b->p[count + 1] = runs >> 16; b->p[count + 2] = runs >> 8; b->p[count + 3] = runs;
	end(b, at);
	at = box(b, "stsc"); put32(b, 0); put32(b, 1); put32(b, 1); put32(b, 1); put32(b, 1); end(b, at);
	at = box(b, "stsz"); put32(b, 0); put32(b, 0); put32(b, s->n);
	for (int i = 0; i < s->n; i++) put32(b, s->size[i]);
	end(b, at);
	at = box(b, "stco"); put32(b, 0); put32(b, s->n);
	for (int i = 0; i < s->n; i++) put32(b, base + s->off[i]);
	end(b, at);
	end(b, stbl); end(b, minf); end(b, mdia); end(b, trak);
}

static void build_moov(buf_t *b, mux_t *m, uint64_t base)
{
	uint64_t d0 = total_dur(&m->s[0]), d1 = m->rate ? total_dur(&m->s[1]) * 1000 / m->rate : 0;
	uint32_t id = 1;
	size_t moov = box(b, "moov"), at = box(b, "mvhd");
	put32(b, 0); put32(b, 0); put32(b, 0); put32(b, 1000); put32(b, d0 > d1 ? d0 : d1);
	put32(b, 0x10000); put16(b, 0x100); putz(b, 10);
	for (int i = 0; i < 9; i++) put32(b, matrix[i]);
	putz(b, 24); put32(b, (m->s[0].n > 0) + (m->s[1].n > 0) + 1); end(b, at);
	for (int t = 0; t < 2; t++)
		if (m->s[t].n > 0) write_trak(b, m, t, id++, base);
	end(b, moov);
}

/* Writes ftyp, moov and mdat at path; a track without samples is left out. Returns 0 on success. */
static int mux_finish(mux_t *m, const char *path)
{
	buf_t b = { 0 };
	size_t at = box(&b, "ftyp"); put(&b, "isom", 4); put32(&b, 0); put(&b, "isommp41", 8); end(&b, at);
	size_t head = b.n;
	build_moov(&b, m, 0);
	uint64_t base = b.n + 8;
	b.n = head;
	build_moov(&b, m, base);
	put32(&b, m->len + 8); put(&b, "mdat", 4);
	FILE *f = path ? fopen(path, "wb") : NULL;
	int ok = f && m->tmp && fwrite(b.p, 1, b.n, f) == b.n;
	if (ok) {
		char chunk[65536]; size_t n;
		fflush(m->tmp); rewind(m->tmp);
		while ((n = fread(chunk, 1, sizeof chunk, m->tmp)) > 0)
			if (fwrite(chunk, 1, n, f) != n) { ok = 0; break; }
	}
	if (f && fclose(f) != 0) ok = 0;
	free(b.p);
	return ok ? 0 : -1;
}

/* ---------- MP4 reading ---------- */

typedef struct { int kind, w, h, raw, rate, channels; uint32_t scale, fourcc; samples_t s; uint64_t *time; } rtrack_t;
typedef struct { FILE *f; int nt; rtrack_t t[4]; } mp4in_t;

static uint32_t rd32(const uint8_t *p) { return (uint32_t)p[0] << 24 | p[1] << 16 | p[2] << 8 | p[3]; }
static uint64_t rd64(const uint8_t *p) { return (uint64_t)rd32(p) << 32 | rd32(p + 4); }

/* Finds the child box of the given type in [p, p+len); returns its payload and sets *blen, or NULL. */
static const uint8_t *child(const uint8_t *p, size_t len, const char *type, size_t *blen, const uint8_t **next)
{
	while (len >= 8) {
		uint64_t size = rd32(p); size_t hdr = 8;
		if (size == 1 && len >= 16) { size = rd64(p + 8); hdr = 16; }
		else if (size == 0) size = len;
		if (size < hdr || size > len) return NULL;
		if (!memcmp(p + 4, type, 4)) { *blen = size - hdr; if (next) *next = p + size; return p + hdr; }
		p += size; len -= size;
	}
	return NULL;
}
static const uint8_t *path_box(const uint8_t *p, size_t len, const char *path, size_t *blen)
{
	for (; *path && p; path += 4, len = *blen)
		p = child(p, len, path, blen, NULL);
	return p;
}

static int read_trak(rtrack_t *t, const uint8_t *trak, size_t len)
{
	size_t n, nsz, nsc, nco, ntt;
	const uint8_t *p;
	memset(t, 0, sizeof *t); t->kind = -1;
	if (!(p = path_box(trak, len, "mdiahdlr", &n)) || n < 12) return -1;
	if (!memcmp(p + 8, "vide", 4)) t->kind = 0; else if (!memcmp(p + 8, "soun", 4)) t->kind = 1; else return -1;
	if (!(p = path_box(trak, len, "mdiamdhd", &n)) || n < 24) return -1;
	t->scale = p[0] == 1 ? rd32(p + 20) : rd32(p + 12);
	const uint8_t *stbl = path_box(trak, len, "mdiaminfstbl", &len);
	if (!stbl || !t->scale) return -1;
	if (!(p = child(stbl, len, "stsd", &n, NULL)) || n < 16 + 28) return -1;
	t->fourcc = rd32(p + 12);
	if (t->kind == 0 && n >= 16 + 78) {
		t->w = p[16 + 24] << 8 | p[16 + 25]; t->h = p[16 + 26] << 8 | p[16 + 27];
		t->raw = !memcmp(p + 16 + 42, "\4NV21", 5) && t->w > 0 && t->h > 0;
	}
	if (t->kind == 1) { t->channels = p[16 + 16] << 8 | p[16 + 17]; t->rate = rd32(p + 16 + 24) >> 16; }
	const uint8_t *stsz = child(stbl, len, "stsz", &nsz, NULL), *stsc = child(stbl, len, "stsc", &nsc, NULL);
	const uint8_t *stts = child(stbl, len, "stts", &ntt, NULL), *stco = child(stbl, len, "stco", &nco, NULL);
	int co64 = 0;
	if (!stco && (stco = child(stbl, len, "co64", &nco, NULL))) co64 = 1;
	if (!stsz || !stsc || !stts || !stco || nsz < 12 || nsc < 8 || ntt < 8 || nco < 8) return -1;
	uint32_t fixed = rd32(stsz + 4), count = rd32(stsz + 8), nchunks = rd32(stco + 4), nruns = rd32(stsc + 4);
	if ((!fixed && nsz < 12 + 4ull * count) || nco < 8 + (co64 ? 8ull : 4ull) * nchunks || nsc < 8 + 12ull * nruns) return -1;
	uint32_t s = 0;
	for (uint32_t c = 0, r = 0; c < nchunks && s < count; c++) {
		while (r + 1 < nruns && rd32(stsc + 8 + 12 * (r + 1)) <= c + 1) r++;
		uint32_t per = nruns ? rd32(stsc + 8 + 12 * r + 4) : 0;
		uint64_t off = co64 ? rd64(stco + 8 + 8 * c) : rd32(stco + 8 + 4 * c);
		for (uint32_t k = 0; k < per && s < count; k++, s++) {
			uint32_t sz = fixed ? fixed : rd32(stsz + 12 + 4 * s);
			add_sample(&t->s, off, sz, 0); off += sz;
		}
	}
	uint32_t nt = rd32(stts + 4), i = 0;
	if (ntt < 8 + 8ull * nt) return -1;
	for (uint32_t e = 0; e < nt; e++)
		for (uint32_t k = rd32(stts + 8 + 8 * e); k > 0 && i < (uint32_t)t->s.n; k--) t->s.dur[i++] = rd32(stts + 12 + 8 * e);
	t->time = malloc((t->s.n + 1) * sizeof *t->time);
	t->time[0] = 0;
	for (int j = 0; j < t->s.n; j++) t->time[j + 1] = t->time[j] + t->s.dur[j];
	return 0;
}

static void mp4_close(mp4in_t *in)
{
	for (int i = 0; i < in->nt; i++) { free_samples(&in->t[i].s); free(in->t[i].time); }
	if (in->f) fclose(in->f);
	memset(in, 0, sizeof *in);
}
static int mp4_open(mp4in_t *in, const char *path)
{
	uint8_t h[16], *moov = NULL;
	uint64_t size = 0;
	memset(in, 0, sizeof *in);
	if (!path || !(in->f = fopen(path, "rb"))) return -1;
	while (fread(h, 1, 8, in->f) == 8) {
		size_t hdr = 8;
		size = rd32(h);
		if (size == 1) { if (fread(h + 8, 1, 8, in->f) != 8) break; size = rd64(h + 8); hdr = 16; }
		if (size < hdr) break;
		if (!memcmp(h + 4, "moov", 4)) {
			size -= hdr;
			if (size > (64u << 20) || !(moov = malloc(size)) || fread(moov, 1, size, in->f) != size) { free(moov); moov = NULL; }
			break;
		}
		if (fseeko(in->f, size - hdr, SEEK_CUR)) break;
	}
	if (!moov) { mp4_close(in); return -1; }
	const uint8_t *p = moov, *trak, *next;
	size_t len = size, n;
	while (in->nt < 4 && (trak = child(p, len, "trak", &n, &next))) {
		if (read_trak(&in->t[in->nt], trak, n) == 0) in->nt++;
		else { free_samples(&in->t[in->nt].s); free(in->t[in->nt].time); }
		len -= next - p; p = next;
	}
	free(moov);
	return 0;
}
static rtrack_t *track_of(mp4in_t *in, int kind)
{
	for (int i = 0; i < in->nt; i++)
		if (in->t[i].kind == kind && in->t[i].s.n > 0 &&
		    (kind ? in->t[i].fourcc == rd32((const uint8_t *)"sowt") : in->t[i].raw)) return &in->t[i];
	return NULL;
}
static int read_sample(mp4in_t *in, rtrack_t *t, int i, uint8_t *dst, uint32_t cap)
{
	if (t->s.size[i] > cap || fseeko(in->f, t->s.off[i], SEEK_SET)) return -1;
	return fread(dst, 1, t->s.size[i], in->f) == t->s.size[i] ? 0 : -1;
}

/* ---------- pictures ---------- */

static void grey(uint8_t *nv21, int w, int h) { memset(nv21, 128, w * h * 3 / 2); }

/* Turns an NV21 frame (iw x ih) by rot degrees clockwise and keeps the top-left ow x oh of the result. */
static void turn_crop(const uint8_t *in, int iw, int ih, int rot, uint8_t *out, int ow, int oh)
{
	for (int plane = 0; plane < 2; plane++) {
		int sw = plane ? iw / 2 : iw, sh = plane ? ih / 2 : ih, dw = plane ? ow / 2 : ow, dh = plane ? oh / 2 : oh;
		int px = plane ? 2 : 1;
		const uint8_t *src = in + (plane ? iw * ih : 0);
		uint8_t *dst = out + (plane ? ow * oh : 0);
		for (int y = 0; y < dh; y++)
			for (int x = 0; x < dw; x++) {
				int sx, sy;
				if (rot == 90) { sx = y; sy = sh - 1 - x; }
				else if (rot == 270) { sx = sw - 1 - y; sy = x; }
				else if (rot == 180) { sx = sw - 1 - x; sy = sh - 1 - y; }
				else { sx = x; sy = y; }
				memcpy(dst + (y * dw + x) * px, src + (sy * sw + sx) * px, px);
			}
	}
}

static uint8_t clamp(int v) { return v < 0 ? 0 : v > 255 ? 255 : v; }

/* Writes a 24-bit BMP of w x h scaled (nearest) from an NV21 frame of fw x fh. */
static int write_bmp(const char *path, const uint8_t *nv21, int fw, int fh, int w, int h)
{
	int stride = (w * 3 + 3) & ~3;
	uint8_t hd[54] = { 'B', 'M' }, *row = calloc(stride, 1);
	uint32_t v[] = { 54 + stride * h, 0, 54, 40, w, h };
	for (int i = 0; i < 6; i++) for (int k = 0; k < 4; k++) hd[2 + 4 * i + k] = v[i] >> (8 * k);
	hd[26] = 1; hd[28] = 24;
	uint32_t img = stride * h;
	for (int k = 0; k < 4; k++) hd[34 + k] = img >> (8 * k);
	FILE *f = fopen(path, "wb");
	int ok = f && fwrite(hd, 1, 54, f) == 54;
	for (int y = h - 1; ok && y >= 0; y--) {
		int sy = y * fh / h;
		for (int x = 0; x < w; x++) {
			int sx = x * fw / w;
			int Y = nv21[sy * fw + sx], c = fw * fh + (sy / 2) * fw + (sx / 2) * 2;
			int V = nv21[c] - 128, U = nv21[c + 1] - 128;
			row[3 * x] = clamp(Y + (1772 * U) / 1000);
			row[3 * x + 1] = clamp(Y - (344 * U + 714 * V) / 1000);
			row[3 * x + 2] = clamp(Y + (1402 * V) / 1000);
		}
		ok = fwrite(row, 1, stride, f) == (size_t)stride;
	}
	if (f && fclose(f) != 0) ok = 0;
	free(row);
	return ok ? 0 : -1;
}

/* ---------- per-object state for RecorderUtils and CoverUtils ---------- */

typedef struct { jweak ref; void *p; } slot_t;
static slot_t slots[32];
static pthread_mutex_t mu = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t started = PTHREAD_COND_INITIALIZER;

/* With mu held: the state kept for obj, or NULL. */
static void *slot_get(JNIEnv *env, jobject obj)
{
	for (int i = 0; i < 32; i++)
		if (slots[i].ref && (*env)->IsSameObject(env, slots[i].ref, obj)) return slots[i].p;
	return NULL;
}
static void *slot_take(JNIEnv *env, jobject obj)
{
	for (int i = 0; i < 32; i++)
		if (slots[i].ref && (*env)->IsSameObject(env, slots[i].ref, obj)) {
			void *p = slots[i].p;
			(*env)->DeleteWeakGlobalRef(env, slots[i].ref);
			slots[i].ref = NULL;
			return p;
		}
	return NULL;
}
static void free_state(void *p);
/* Keeps p for obj, in a free slot or in one whose object is gone (its state is freed). */
static void slot_put(JNIEnv *env, jobject obj, void *p)
{
	for (int i = 0; i < 32; i++)
		if (!slots[i].ref || (*env)->IsSameObject(env, slots[i].ref, NULL)) {
			if (slots[i].ref) { (*env)->DeleteWeakGlobalRef(env, slots[i].ref); free_state(slots[i].p); }
			slots[i].ref = (*env)->NewWeakGlobalRef(env, obj); slots[i].p = p;
			return;
		}
}

static char *dup_string(JNIEnv *env, jstring s)
{
	if (!s) return NULL;
	const char *c = (*env)->GetStringUTFChars(env, s, NULL);
	char *r = strdup(c);
	(*env)->ReleaseStringUTFChars(env, s, c);
	return r;
}

/* ---------- recorder.RecorderUtils ---------- */

typedef struct { int kind; mux_t m; int w, h, rate, channels; char *path; uint64_t *ts; uint8_t *frame; } rec_t; /* kind 1 */
typedef struct { int kind; char *video, *dir; volatile int stop; } cover_t; /* kind 2 */

static void free_state(void *p)
{
	rec_t *r = p;
	if (r->kind == 1) { mux_free(&r->m); free(r->path); free(r->ts); free(r->frame); }
	else { cover_t *c = p; free(c->video); free(c->dir); }
	free(p);
}

#define REC(name) Java_com_solrorel_vshowapp_recorder_RecorderUtils_##name

JNIEXPORT jboolean JNICALL REC(nativeMediaNativeIinit)(JNIEnv *env, jobject self)
{
	rec_t *r = calloc(1, sizeof *r);
	r->kind = 1; r->w = r->h = 480; r->rate = 44100; r->channels = 2;
	pthread_mutex_lock(&mu);
	slot_put(env, self, r);
	pthread_mutex_unlock(&mu);
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL REC(nativeSetVideoParam)(JNIEnv *env, jobject self, jint w, jint h, jint bitrate)
{
	pthread_mutex_lock(&mu);
	rec_t *r = slot_get(env, self);
	if (r && !r->m.tmp) { r->w = w & ~1; r->h = h & ~1; }
	pthread_mutex_unlock(&mu);
	return r ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL REC(nativeSetAudioParam)(JNIEnv *env, jobject self, jint rate, jint channels)
{
	pthread_mutex_lock(&mu);
	rec_t *r = slot_get(env, self);
	if (r && !r->m.tmp) { r->rate = rate; r->channels = channels; }
	pthread_mutex_unlock(&mu);
	return r ? JNI_TRUE : JNI_FALSE;
}

/* The sample data goes to a temp file from the first push on, so pushes may come before the start. */
static rec_t *rec_open(JNIEnv *env, jobject self)
{
	rec_t *r = slot_get(env, self);
	if (r && !r->m.tmp) {
		mux_init(&r->m, r->w, r->h, r->rate, r->channels);
		r->frame = malloc(r->w * r->h * 3 / 2);
	}
	return r;
}

JNIEXPORT jboolean JNICALL REC(nativeMediaRecoderStart)(JNIEnv *env, jobject self, jstring path)
{
	pthread_mutex_lock(&mu);
	rec_t *r = rec_open(env, self);
	if (r && !r->path) r->path = dup_string(env, path);
	pthread_cond_broadcast(&started);
	pthread_mutex_unlock(&mu);
	return r ? JNI_TRUE : JNI_FALSE;
}

/* A frame is the camera's NV21 preview turned by rotation; its turned width is the output width (so a
 * 640x480 preview at 90 or 270 degrees gives 480x640, of which the top 480x480 is kept). */
JNIEXPORT jboolean JNICALL REC(nativePushYuvData)(JNIEnv *env, jobject self, jbyteArray data, jlong ts, jint rotation)
{
	jboolean ok = JNI_FALSE;
	pthread_mutex_lock(&mu);
	rec_t *r = rec_open(env, self);
	jsize len = data ? (*env)->GetArrayLength(env, data) : 0;
	if (r && r->m.tmp && r->w > 0 && len > 0) {
		int pixels = len * 2 / 3, other = pixels / r->w, turned = rotation == 90 || rotation == 270;
		int iw = turned ? other : r->w, ih = turned ? r->w : other;
		if (iw * ih * 3 / 2 == len && other >= r->h && !(iw & 1) && !(ih & 1)) {
			jbyte *in = (*env)->GetByteArrayElements(env, data, NULL);
			turn_crop((uint8_t *)in, iw, ih, rotation, r->frame, r->w, r->h);
			(*env)->ReleaseByteArrayElements(env, data, in, JNI_ABORT);
			mux_add(&r->m, 0, r->frame, r->w * r->h * 3 / 2, 0);
			r->ts = realloc(r->ts, r->m.s[0].n * sizeof *r->ts);
			r->ts[r->m.s[0].n - 1] = ts < 0 ? 0 : ts;
			ok = JNI_TRUE;
		}
	}
	pthread_mutex_unlock(&mu);
	return ok;
}

JNIEXPORT jboolean JNICALL REC(nativePushPcmData)(JNIEnv *env, jobject self, jbyteArray buffer, jlong userData)
{
	pthread_mutex_lock(&mu);
	rec_t *r = rec_open(env, self);
	jsize len = buffer ? (*env)->GetArrayLength(env, buffer) : 0;
	int frame = r ? r->channels * 2 : 0;
	if (r && frame > 0 && len >= frame) {
		jbyte *in = (*env)->GetByteArrayElements(env, buffer, NULL);
		mux_add(&r->m, 1, in, len - len % frame, len / frame);
		(*env)->ReleaseByteArrayElements(env, buffer, in, JNI_ABORT);
	}
	pthread_mutex_unlock(&mu);
	return r ? JNI_TRUE : JNI_FALSE;
}

/* Waits (up to 10 s) for the start, which RecorderTask runs on an AsyncTask, then writes the file. */
JNIEXPORT jboolean JNICALL REC(nativeMediaRecoderStop)(JNIEnv *env, jobject self)
{
	struct timespec until;
	clock_gettime(CLOCK_REALTIME, &until);
	until.tv_sec += 10;
	pthread_mutex_lock(&mu);
	rec_t *r = slot_get(env, self);
	while (r && !r->path && pthread_cond_timedwait(&started, &mu, &until) == 0)
		r = slot_get(env, self);
	r = slot_take(env, self);
	pthread_mutex_unlock(&mu);
	if (!r) return JNI_FALSE;
	int ok = 0;
	if (r->path && r->m.tmp) {
		samples_t *v = &r->m.s[0];
		uint64_t audio_ms = r->rate ? total_dur(&r->m.s[1]) * 1000 / r->rate : 0;
		for (int i = 0; i < v->n; i++) {
			uint64_t next = i + 1 < v->n ? r->ts[i + 1] : (audio_ms > r->ts[i] ? audio_ms : r->ts[i] + (i ? v->dur[i - 1] : 33));
			v->dur[i] = next > r->ts[i] ? next - r->ts[i] : 1;
		}
		ok = mux_finish(&r->m, r->path) == 0;
	}
	free_state(r);
	return ok ? JNI_TRUE : JNI_FALSE;
}

/* ---------- recorder.CoverUtils ---------- */

#define COVER(name) Java_com_solrorel_vshowapp_recorder_CoverUtils_##name

JNIEXPORT jboolean JNICALL COVER(nativeCoverPicIinit)(JNIEnv *env, jobject self)
{
	pthread_mutex_lock(&mu);
	cover_t *c = slot_get(env, self);
	if (!c) { c = calloc(1, sizeof *c); c->kind = 2; slot_put(env, self, c); }
	c->stop = 0;
	pthread_mutex_unlock(&mu);
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL COVER(nativeSetPath)(JNIEnv *env, jobject self, jstring video, jstring dir)
{
	pthread_mutex_lock(&mu);
	cover_t *c = slot_get(env, self);
	if (c) {
		free(c->video); free(c->dir);
		c->video = dup_string(env, video); c->dir = dup_string(env, dir);
	}
	pthread_mutex_unlock(&mu);
	return c ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL COVER(nativeStopGetPic)(JNIEnv *env, jobject self)
{
	pthread_mutex_lock(&mu);
	cover_t *c = slot_get(env, self);
	if (c) c->stop = 1;
	pthread_mutex_unlock(&mu);
	return c ? JNI_TRUE : JNI_FALSE;
}

/* Writes count frames spread over the video as <dir><n>.bmp (n from 0) and reports each to the listener,
 * then reports (count, true). Frames come from the video's NV21 samples, else they are grey. */
JNIEXPORT jboolean JNICALL COVER(nativeStartGetPic)(JNIEnv *env, jobject self, jint w, jint h, jint count)
{
	pthread_mutex_lock(&mu);
	cover_t *c = slot_get(env, self);
	char *video = c && c->video ? strdup(c->video) : NULL, *dir = c && c->dir ? strdup(c->dir) : NULL;
	pthread_mutex_unlock(&mu);
	if (!c || !dir || w <= 0 || h <= 0) { free(video); free(dir); return JNI_FALSE; }
	jclass cls = (*env)->GetObjectClass(env, self);
	jfieldID fid = (*env)->GetFieldID(env, cls, "mListener", "Lcom/solrorel/vshowapp/recorder/CoverUtils$DecodeToSDResultListener;");
	jobject listener = (*env)->GetObjectField(env, self, fid);
	jmethodID report = NULL;
	if (listener) report = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, listener), "decodeToSdcard", "(IZ)V");
	mp4in_t in;
	rtrack_t *t = mp4_open(&in, video) == 0 ? track_of(&in, 0) : NULL;
	int fw = t ? t->w : 480, fh = t ? t->h : 480, n = 0;
	uint8_t *frame = malloc(fw * fh * 3 / 2);
	char *name = malloc(strlen(dir) + 16);
	for (; n < count && !c->stop; n++) {
		if (t) {
			uint64_t at = t->time[t->s.n] * n / (count > 0 ? count : 1);
			int i = 0;
			while (i + 1 < t->s.n && t->time[i + 1] <= at) i++;
			if (t->s.size[i] != (uint32_t)fw * fh * 3 / 2 || read_sample(&in, t, i, frame, fw * fh * 3 / 2)) grey(frame, fw, fh);
		} else grey(frame, fw, fh);
		sprintf(name, "%s%d.bmp", dir, n);
		if (write_bmp(name, frame, fw, fh, w, h)) break;
		if (report) (*env)->CallVoidMethod(env, listener, report, n, JNI_FALSE);
		if ((*env)->ExceptionCheck(env)) break;
	}
	if (report && !(*env)->ExceptionCheck(env)) (*env)->CallVoidMethod(env, listener, report, n, JNI_TRUE);
	mp4_close(&in);
	free(frame); free(name); free(video); free(dir);
	return n == count ? JNI_TRUE : JNI_FALSE;
}

/* ---------- com.melteTec.www.melteTec: the engine ---------- */

#define MAX_IN 16
#define OUT_W 480
#define OUT_H 480

typedef struct {
	char *in[MAX_IN]; jlong in_start[MAX_IN], in_end[MAX_IN]; int nin;
	char *res, *tmpl, *music, *url;
	int mode, maxdur, pitch, orig_audio, bg_music;
	uint8_t *photo[MAX_IN]; /* NV21 frames of the photos, decoded on the caller's thread */
} settings_t;

typedef struct {
	pthread_mutex_t lock; settings_t set; jobject sink;
	JavaVM *vm; pthread_t worker; int busy; volatile int stop;
	settings_t job;
} engine_t;

#define ENG(name) Java_com_melteTec_www_melteTec_##name

static engine_t *engine_of(JNIEnv *env, jobject engine)
{
	if (!engine) return NULL;
	jfieldID f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, engine), "mNativeEngine", "J");
	return (engine_t *)(intptr_t)(*env)->GetLongField(env, engine, f);
}
static void set_string(JNIEnv *env, engine_t *e, char **field, jstring s)
{
	char *v = dup_string(env, s);
	pthread_mutex_lock(&e->lock);
	free(*field); *field = v;
	pthread_mutex_unlock(&e->lock);
}
static void free_settings(settings_t *s)
{
	for (int i = 0; i < MAX_IN; i++) { free(s->in[i]); free(s->photo[i]); }
	free(s->res); free(s->tmpl); free(s->music); free(s->url);
	memset(s, 0, sizeof *s);
}
static char *sdup(const char *s) { return s ? strdup(s) : NULL; }

JNIEXPORT jobject JNICALL ENG(createEngine)(JNIEnv *env, jobject self)
{
	jclass cls = (*env)->FindClass(env, "com/melteTec/www/Engine");
	if (!cls) return NULL;
	jobject obj = (*env)->AllocObject(env, cls);
	engine_t *e = calloc(1, sizeof *e);
	pthread_mutex_init(&e->lock, NULL);
	e->set.orig_audio = e->set.bg_music = 1;
	(*env)->GetJavaVM(env, &e->vm);
	(*env)->SetLongField(env, obj, (*env)->GetFieldID(env, cls, "mNativeEngine", "J"), (jlong)(intptr_t)e);
	return obj;
}

JNIEXPORT jint JNICALL ENG(setEventSink)(JNIEnv *env, jobject self, jobject engine, jobject sink)
{
	engine_t *e = engine_of(env, engine);
	if (!e) return 0;
	jobject ref = sink ? (*env)->NewGlobalRef(env, sink) : NULL, old;
	pthread_mutex_lock(&e->lock);
	old = e->sink; e->sink = ref;
	pthread_mutex_unlock(&e->lock);
	if (old) (*env)->DeleteGlobalRef(env, old);
	return 1;
}

JNIEXPORT jint JNICALL ENG(setResourcePath)(JNIEnv *env, jobject self, jobject engine, jstring path)
{
	engine_t *e = engine_of(env, engine);
	if (e) set_string(env, e, &e->set.res, path);
	return e ? 0 : -1;
}

JNIEXPORT void JNICALL ENG(setTemplateName)(JNIEnv *env, jobject self, jobject engine, jstring name)
{
	engine_t *e = engine_of(env, engine);
	if (e) set_string(env, e, &e->set.tmpl, name);
}

JNIEXPORT jint JNICALL ENG(setBackgroundMusic)(JNIEnv *env, jobject self, jobject engine, jstring url)
{
	engine_t *e = engine_of(env, engine);
	if (e) set_string(env, e, &e->set.music, url);
	return e ? 0 : -1;
}

JNIEXPORT jboolean JNICALL ENG(setEncoderUrl)(JNIEnv *env, jobject self, jobject engine, jstring url)
{
	engine_t *e = engine_of(env, engine);
	if (e) set_string(env, e, &e->set.url, url);
	return e ? JNI_TRUE : JNI_FALSE;
}

/* Index 0 starts a new list of inputs (the video, or the first photo). */
JNIEXPORT jint JNICALL ENG(setInputMedia)(JNIEnv *env, jobject self, jobject engine, jint index, jstring url, jlong start, jlong end)
{
	engine_t *e = engine_of(env, engine);
	if (!e || index < 0 || index >= MAX_IN) return -1;
	char *v = dup_string(env, url);
	pthread_mutex_lock(&e->lock);
	if (index == 0) {
		for (int i = 0; i < MAX_IN; i++) { free(e->set.in[i]); e->set.in[i] = NULL; }
		e->set.nin = 0;
	}
	free(e->set.in[index]);
	e->set.in[index] = v; e->set.in_start[index] = start; e->set.in_end[index] = end;
	if (index + 1 > e->set.nin) e->set.nin = index + 1;
	pthread_mutex_unlock(&e->lock);
	return 0;
}

#define SET_INT(name, type, field) \
	JNIEXPORT void JNICALL ENG(name)(JNIEnv *env, jobject self, jobject engine, type v) \
	{ engine_t *e = engine_of(env, engine); if (e) { pthread_mutex_lock(&e->lock); e->set.field = v; pthread_mutex_unlock(&e->lock); } }
SET_INT(setMode, jint, mode)
SET_INT(setMaxDuration, jint, maxdur)
SET_INT(setVoicePitch, jint, pitch)
SET_INT(enableOriginalAudio, jboolean, orig_audio)
SET_INT(enableBackgroundMusic, jboolean, bg_music)

JNIEXPORT jint JNICALL ENG(pulse)(JNIEnv *env, jobject self, jobject engine) { return 0; }
JNIEXPORT void JNICALL ENG(pause)(JNIEnv *env, jobject self, jobject engine) { }

/* Stops a running encode (its partial file is removed) and waits for it. */
JNIEXPORT void JNICALL ENG(stop)(JNIEnv *env, jobject self, jobject engine)
{
	engine_t *e = engine_of(env, engine);
	if (!e || !e->busy) return;
	e->stop = 1;
	pthread_join(e->worker, NULL);
	e->busy = 0;
	free_settings(&e->job);
}

static int64_t now_ms(void) { struct timeval tv; gettimeofday(&tv, NULL); return (int64_t)tv.tv_sec * 1000 + tv.tv_usec / 1000; }

static void event(JNIEnv *env, jobject sink, const char *name, const char *sig, jlong arg)
{
	if (!sink) return;
	jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, sink), name, sig);
	if (m) (*env)->CallVoidMethod(env, sink, m, arg);
	if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionDescribe(env); (*env)->ExceptionClear(env); }
}

/* Builds the output: the video's frames and sound from the trim start to its end (or max duration),
 * or each photo for an equal share of the max duration; a video it can't read gives one grey frame. */
static int encode(engine_t *e, settings_t *s, uint64_t *total)
{
	mux_t m;
	int photos = s->tmpl && !strcmp(s->tmpl, "photo-maker"), frame_size = OUT_W * OUT_H * 3 / 2;
	uint8_t *frame = malloc(frame_size);
	mux_init(&m, OUT_W, OUT_H, 44100, 2);
	if (photos) {
		uint32_t each = (s->maxdur > 0 ? s->maxdur : 10000) / (s->nin > 0 ? s->nin : 1);
		for (int i = 0; i < s->nin; i++) {
			if (s->photo[i]) mux_add(&m, 0, s->photo[i], frame_size, each ? each : 1);
			else { grey(frame, OUT_W, OUT_H); mux_add(&m, 0, frame, frame_size, each ? each : 1); }
		}
	} else {
		mp4in_t in;
		uint64_t t0 = s->nin ? s->in_start[0] : 0, t1 = (uint64_t)-1;
		if (s->nin && s->in_end[0] > 0) t1 = s->in_end[0];
		if (s->maxdur > 0 && t0 + s->maxdur < t1) t1 = t0 + s->maxdur;
		int readable = s->nin && mp4_open(&in, s->in[0]) == 0;
		rtrack_t *v = readable ? track_of(&in, 0) : NULL, *a = readable ? track_of(&in, 1) : NULL;
		if (v) {
			m.w = v->w; m.h = v->h;
			frame = realloc(frame, v->w * v->h * 3 / 2);
			for (int i = 0; i < v->s.n && !e->stop; i++) {
				uint64_t b = v->time[i] * 1000 / v->scale, f = v->time[i + 1] * 1000 / v->scale;
				if (f <= t0 || b >= t1) continue;
				if (read_sample(&in, v, i, frame, v->w * v->h * 3 / 2)) break;
				mux_add(&m, 0, frame, v->s.size[i], (f < t1 ? f : t1) - (b > t0 ? b : t0));
			}
		} else {
			grey(frame, OUT_W, OUT_H);
			mux_add(&m, 0, frame, frame_size, t1 != (uint64_t)-1 ? t1 - t0 : 10000);
		}
		if (a && a->channels > 0) {
			m.rate = a->rate; m.channels = a->channels;
			uint8_t *pcm = NULL;
			for (int i = 0; i < a->s.n && !e->stop; i++) {
				uint64_t b = a->time[i] * 1000 / a->scale;
				if (b < t0 || b >= t1) continue;
				pcm = realloc(pcm, a->s.size[i]);
				if (read_sample(&in, a, i, pcm, a->s.size[i])) break;
				if (!s->orig_audio) memset(pcm, 0, a->s.size[i]);
				mux_add(&m, 1, pcm, a->s.size[i], a->s.dur[i]);
			}
			free(pcm);
		}
		if (readable) mp4_close(&in);
	}
	*total = total_dur(&m.s[0]);
	int r = e->stop ? -1 : mux_finish(&m, s->url);
	if (e->stop && s->url) remove(s->url);
	mux_free(&m);
	free(frame);
	return r;
}

static void *encode_thread(void *arg)
{
	engine_t *e = arg;
	JNIEnv *env;
	(*e->vm)->AttachCurrentThread(e->vm, (void **)&env, NULL);
	pthread_mutex_lock(&e->lock);
	jobject sink = e->sink ? (*env)->NewGlobalRef(env, e->sink) : NULL;
	pthread_mutex_unlock(&e->lock);
	int64_t began = now_ms();
	uint64_t total = 0;
	event(env, sink, "onInit", "()V", 0);
	int r = e->job.url ? encode(e, &e->job, &total) : -1;
	if (!e->stop) {
		if (r == 0) {
			event(env, sink, "onTotalTimeLine", "(J)V", total);
			event(env, sink, "onFinish", "(J)V", now_ms() - began);
		} else {
			jmethodID m = sink ? (*env)->GetMethodID(env, (*env)->GetObjectClass(env, sink), "onError", "(I)V") : NULL;
			if (m) (*env)->CallVoidMethod(env, sink, m, (jint)1);
			if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
		}
	}
	if (sink) (*env)->DeleteGlobalRef(env, sink);
	(*e->vm)->DetachCurrentThread(e->vm);
	return NULL;
}

/* Decodes a photo through the app's own BitmapFactory into an NV21 frame of OUT_W x OUT_H; NULL if it can't. */
static uint8_t *decode_photo(JNIEnv *env, const char *path)
{
	if ((*env)->PushLocalFrame(env, 16)) return NULL;
	uint8_t *nv = NULL;
	jclass bf = (*env)->FindClass(env, "android/graphics/BitmapFactory"), bc = (*env)->FindClass(env, "android/graphics/Bitmap");
	if (!bf || !bc) goto out;
	jstring jpath = (*env)->NewStringUTF(env, path);
	jobject bm = (*env)->CallStaticObjectMethod(env, bf,
		(*env)->GetStaticMethodID(env, bf, "decodeFile", "(Ljava/lang/String;)Landroid/graphics/Bitmap;"), jpath);
	if ((*env)->ExceptionCheck(env) || !bm) goto out;
	jobject sc = (*env)->CallStaticObjectMethod(env, bc,
		(*env)->GetStaticMethodID(env, bc, "createScaledBitmap", "(Landroid/graphics/Bitmap;IIZ)Landroid/graphics/Bitmap;"),
		bm, OUT_W, OUT_H, JNI_TRUE);
	jintArray px = (*env)->NewIntArray(env, OUT_W * OUT_H);
	if (!(*env)->ExceptionCheck(env) && sc)
		(*env)->CallVoidMethod(env, sc, (*env)->GetMethodID(env, bc, "getPixels", "([IIIIIII)V"), px, 0, OUT_W, 0, 0, OUT_W, OUT_H);
	if ((*env)->ExceptionCheck(env) || !sc) goto out;
	jint *c = (*env)->GetIntArrayElements(env, px, NULL);
	nv = malloc(OUT_W * OUT_H * 3 / 2);
	uint8_t *uv = nv + OUT_W * OUT_H;
	for (int y = 0; y < OUT_H; y++)
		for (int x = 0; x < OUT_W; x++) {
			int p = c[y * OUT_W + x], r = p >> 16 & 255, g = p >> 8 & 255, b = p & 255;
			nv[y * OUT_W + x] = clamp((299 * r + 587 * g + 114 * b) / 1000);
			if (!(y & 1) && !(x & 1)) {
				uv[(y / 2) * OUT_W + x] = clamp(128 + (500 * r - 419 * g - 81 * b) / 1000);
				uv[(y / 2) * OUT_W + x + 1] = clamp(128 + (-169 * r - 331 * g + 500 * b) / 1000);
			}
		}
	(*env)->ReleaseIntArrayElements(env, px, c, JNI_ABORT);
out:
	(*env)->ExceptionClear(env);
	(*env)->PopLocalFrame(env, NULL);
	return nv;
}

/* Preview (modes 0 and 1) draws nothing; encode (mode 2) runs on a thread of its own. */
JNIEXPORT void JNICALL ENG(run)(JNIEnv *env, jobject self, jobject engine)
{
	engine_t *e = engine_of(env, engine);
	if (!e) return;
	ENG(stop)(env, self, engine);
	pthread_mutex_lock(&e->lock);
	settings_t *s = &e->set, *j = &e->job;
	*j = *s;
	for (int i = 0; i < MAX_IN; i++) { j->in[i] = sdup(s->in[i]); j->photo[i] = NULL; }
	j->res = sdup(s->res); j->tmpl = sdup(s->tmpl); j->music = sdup(s->music); j->url = sdup(s->url);
	pthread_mutex_unlock(&e->lock);
	if (j->mode != 2) { free_settings(j); return; }
	if (j->tmpl && !strcmp(j->tmpl, "photo-maker"))
		for (int i = 0; i < j->nin; i++) j->photo[i] = j->in[i] ? decode_photo(env, j->in[i]) : NULL;
	e->stop = 0;
	e->busy = pthread_create(&e->worker, NULL, encode_thread, e) == 0;
	if (!e->busy) free_settings(j);
}
