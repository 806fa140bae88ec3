/*
 * Stands in for libHzContactlessCard, the contactless card's native library behind
 * com.tordevia.hznfc.Chip (the card and its library cannot be had). It simulates ONE Hangzhou
 * Tong card whose state lives in this library's memory for the life of the process: ASN, serial,
 * status, type, sell date, SAK, the wallet balance and its counter, two ticket slots, the
 * recharge and consume records, and the load in progress. Every reply is computed from that
 * state; replies are '|'-separated with status "9000" first, other statuses are errors.
 *
 * Keys and algorithms, shared with stubs/server/java/stubs/server/AppServer.java:
 *   H(key, data) = FNV-1a 32-bit over the bytes of key followed by the bytes of data, written as
 *                  8 upper-case hex digits (not real cryptography, but it is really checked).
 *   initData     = 30 hex: key version "01", kind ("00" wallet, "10"/"11" ticket slot 0/1),
 *                  sequence (counter low byte), balance before (8), amount (8), random (8).
 *   MAC1         = H("HZT-MAC1", ASN + initData); for a ticket write request (type 01 base,
 *                  03 period) the card's MAC is H("HZT-MAC1", ASN + type + A + B).
 *   MAC2         = H("HZT-MAC2", ASN + initData + tradeTime); the server's signed write is
 *                  A + B + H("HZT-MAC2", ASN + type + A + B).
 *   TAC          = H("HZT-TAC", ASN + initData + tradeTime).
 *   0xEC         = each plain byte i XOR the low byte of H("HZT-ENC", decimal i), upper-case hex.
 * A ticket slot is 28 chars: balance (8 hex), start yyyyMM, "00", end yyyyMM, "00", cap (4 hex);
 * slot 0 holds odd months/quarters, slot 1 even ones.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define RECS 10
#define MAX_BALANCE 100000L
#define K_MAC1 "HZT-MAC1"
#define K_MAC2 "HZT-MAC2"
#define K_TAC "HZT-TAC"
#define K_ENC "HZT-ENC"

typedef struct {
	long bal;
	char start[7];
	char end[7];
	long cap;
} Slot;

static const char *ASN = "3101000012345678";
static const char *SERIAL = "8A3C5E71";
static const char *STATUS = "01";
static const char *TYPE = "01";
static const char *SELL_TIME = "20130506";
static const char *SAK = "20";
static long balance = 2350;
static int atc = 0x12;
static int ticketAtc = 3;
static Slot slots[2] = { { 3000, "201403", "201403", 5000 }, { 0, "000000", "000000", 0 } };
/* ATC(4) overdraft(6) amount(8) type(2) terminal(12) date(8) time(6), newest first */
static char recharges[RECS][47] = {
	"0011000000000027100231000000000120240110093015",
	"0010000000000013880231000000000120231205181244",
	"0002000000000013880331000000000120140301100530" };
static int nRecharges = 3;
static char consumes[RECS][47] = {
	"0024000000000000C80633010000001820240112082233",
	"0023000000000000320633010000002520240111174506",
	"0022000000000001900633020000000720240110121810",
	"0021000000000000C80633010000001820240109080102" };
static int nConsumes = 4;
static char lastTac[9] = "";
static char lastTicketTac[9] = "";
static unsigned long rndCount = 0;

/* the load of the current session: from 0xE5/0xE8 (02) to 0xE6/0xE9 */
static struct {
	int active, ticket, slot;
	long amount;
	char code[7];
	char init[48];
} pend;
/* the ticket write the card asked for (0xE8 03/01) until 0xEB/0xEA */
static struct {
	int type;
	int slot;
	char ab[64];
} prop;
/* a ticket credit just done, so that the next 0xE8 with the same input answers 04 */
static struct {
	int done;
	long amount;
	char code[7];
} ticketDone;

static void mac(const char *key, const char *data, char *out)
{
	unsigned long h = 2166136261UL;
	const unsigned char *p;
	for (p = (const unsigned char *) key; *p; p++)
		h = ((h ^ *p) * 16777619UL) & 0xFFFFFFFFUL;
	for (p = (const unsigned char *) data; *p; p++)
		h = ((h ^ *p) * 16777619UL) & 0xFFFFFFFFUL;
	sprintf(out, "%08lX", h);
}

static char *text(JNIEnv *env, jstring s)
{
	const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
	char *copy = strdup(c ? c : "");
	if (c)
		(*env)->ReleaseStringUTFChars(env, s, c);
	return copy;
}

/* splits s in place at '|' into at most max fields; returns the count */
static int fields(char *s, char **f, int max)
{
	int n = 0;
	f[n++] = s;
	for (; *s && n < max; s++)
		if (*s == '|') {
			*s = 0;
			f[n++] = s + 1;
		}
	return n;
}

static void addRecord(char recs[][47], int *n, int count, long amount, const char *type, const char *tradeTime)
{
	memmove(recs[1], recs[0], sizeof(recs[0]) * (RECS - 1));
	snprintf(recs[0], 47, "%04X000000%08lX%s310000000001%.14s", count & 0xFFFF, amount, type, tradeTime);
	if (*n < RECS)
		(*n)++;
}

static void random8(char *out)
{
	char seed[24];
	sprintf(seed, "%lu", rndCount++);
	mac("HZT-RND", seed, out);
}

static jstring records(JNIEnv *env, char recs[][47], int n)
{
	char buf[RECS * 47 + 8];
	int i;
	strcpy(buf, "9000");
	for (i = 0; i < n; i++) {
		strcat(buf, "|");
		strcat(buf, recs[i]);
	}
	return (*env)->NewStringUTF(env, buf);
}

/* 9000|serial|status|type|x|ASN|sellTime|SAK|balance|ticketArea */
JNIEXPORT jstring JNICALL Java_com_tordevia_hznfc_Chip_prereadCard(JNIEnv *env, jobject thiz, jstring month)
{
	char buf[256];
	snprintf(buf, sizeof buf, "9000|%s|%s|%s|3100|%s|%s|%s|%08lX|%08lX%s00%s00%04lX%08lX%s00%s00%04lX",
			SERIAL, STATUS, TYPE, ASN, SELL_TIME, SAK, balance,
			slots[0].bal, slots[0].start, slots[0].end, slots[0].cap,
			slots[1].bal, slots[1].start, slots[1].end, slots[1].cap);
	return (*env)->NewStringUTF(env, buf);
}

JNIEXPORT jstring JNICALL Java_com_tordevia_hznfc_Chip_readRecharge(JNIEnv *env, jobject thiz)
{
	return records(env, recharges, nRecharges);
}

JNIEXPORT jstring JNICALL Java_com_tordevia_hznfc_Chip_readConsume(JNIEnv *env, jobject thiz)
{
	return records(env, consumes, nConsumes);
}

/* the card keeps no consume records of other cities */
JNIEXPORT jstring JNICALL Java_com_tordevia_hznfc_Chip_readOutConsume(JNIEnv *env, jobject thiz)
{
	return (*env)->NewStringUTF(env, "9000");
}

/* amount (fen) -> 9000|keyVersion|initData|MAC1 */
JNIEXPORT jstring JNICALL Java_com_tordevia_hznfc_Chip_cpuCardWalletInitializeForLoad(JNIEnv *env, jobject thiz, jstring input)
{
	char *in = text(env, input), rnd[9], data[64], m[9], buf[96];
	long amount = atol(in);
	free(in);
	if (amount <= 0)
		return (*env)->NewStringUTF(env, "6A80");
	if (balance + amount > MAX_BALANCE)
		return (*env)->NewStringUTF(env, "9402");
	random8(rnd);
	snprintf(pend.init, sizeof pend.init, "0100%02X%08lX%08lX%s", atc & 0xFF, balance, amount, rnd);
	pend.active = 1;
	pend.ticket = 0;
	pend.slot = -1;
	pend.amount = amount;
	snprintf(data, sizeof data, "%s%s", ASN, pend.init);
	mac(K_MAC1, data, m);
	snprintf(buf, sizeof buf, "9000|01|%s|%s", pend.init, m);
	return (*env)->NewStringUTF(env, buf);
}

/* checks "tradeTime|MAC2" against the pending load; fills the TAC */
static const char *checkCredit(char *in, int ticket, char *tradeTime, char *tac)
{
	char *f[2], data[80], m[9];
	if (!pend.active || pend.ticket != ticket)
		return "6985";
	if (fields(in, f, 2) != 2 || strlen(f[0]) != 14)
		return "6A80";
	snprintf(data, sizeof data, "%s%s%s", ASN, pend.init, f[0]);
	mac(K_MAC2, data, m);
	if (strcmp(m, f[1]) != 0)
		return "6988";
	strcpy(tradeTime, f[0]);
	mac(K_TAC, data, tac);
	return NULL;
}

/* tradeTime|MAC2 -> 9000|TAC|balance|ATC */
JNIEXPORT jstring JNICALL Java_com_tordevia_hznfc_Chip_cpuCardWalletCreditForLoad(JNIEnv *env, jobject thiz, jstring input)
{
	char *in = text(env, input), tradeTime[15], tac[9], buf[64];
	const char *err = checkCredit(in, 0, tradeTime, tac);
	free(in);
	if (err)
		return (*env)->NewStringUTF(env, err);
	balance += pend.amount;
	addRecord(recharges, &nRecharges, atc, pend.amount, "02", tradeTime);
	atc++;
	pend.active = 0;
	strcpy(lastTac, tac);
	snprintf(buf, sizeof buf, "9000|%s|%08lX|%04X", tac, balance, atc & 0xFFFF);
	return (*env)->NewStringUTF(env, buf);
}

static jstring proof(JNIEnv *env, const char *tac)
{
	char buf[16];
	if (!*tac)
		return (*env)->NewStringUTF(env, "9403");
	snprintf(buf, sizeof buf, "9000|%s", tac);
	return (*env)->NewStringUTF(env, buf);
}

JNIEXPORT jstring JNICALL Java_com_tordevia_hznfc_Chip_getTransactionProof(JNIEnv *env, jobject thiz, jstring input)
{
	return proof(env, lastTac);
}

JNIEXPORT jstring JNICALL Java_com_tordevia_hznfc_Chip_getTicketTransactionProof(JNIEnv *env, jobject thiz, jstring input)
{
	return proof(env, lastTicketTac);
}

/*
 * amount|monthCode|serverMonth, called again after each step of the ticket load: 03 while the slot
 * holds another period, 01 while its cap is below the new balance, then 02 (credit), then 04 once
 * the credit is done. monthCode is yyyyMM (month) or yyyy13..16 (quarter), the current or next one.
 */
JNIEXPORT jstring JNICALL Java_com_tordevia_hznfc_Chip_cpuCardTicketInitializeForLoad(JNIEnv *env, jobject thiz, jstring input)
{
	char *in = text(env, input), *f[3], start[24], end[24], data[96], m[9], rnd[9], buf[128];
	int n = fields(in, f, 3), year, mon, sy, sm, slot, period, now;
	long amount = atol(f[0]);
	Slot *s;
	int done = ticketDone.done;
	ticketDone.done = 0;
	if (n != 3 || amount <= 0 || strlen(f[1]) != 6 || strlen(f[2]) != 6
			|| sscanf(f[1], "%4d%2d", &year, &mon) != 2 || sscanf(f[2], "%4d%2d", &sy, &sm) != 2) {
		free(in);
		return (*env)->NewStringUTF(env, "6A80");
	}
	if (mon >= 1 && mon <= 12) {
		snprintf(start, sizeof start, "%04d%02d", year, mon);
		strcpy(end, start);
		slot = mon % 2 == 1 ? 0 : 1;
		period = year * 12 + mon;
		now = sy * 12 + sm;
	} else if (mon >= 13 && mon <= 16) {
		snprintf(start, sizeof start, "%04d%02d", year, (mon - 13) * 3 + 1);
		snprintf(end, sizeof end, "%04d%02d", year, (mon - 12) * 3);
		slot = (mon - 12) % 2 == 1 ? 0 : 1;
		period = year * 4 + mon - 12;
		now = sy * 4 + (sm - 1) / 3 + 1;
	} else {
		free(in);
		return (*env)->NewStringUTF(env, "6A80");
	}
	if (period != now && period != now + 1) {
		free(in);
		return (*env)->NewStringUTF(env, "6A81");
	}
	s = &slots[slot];
	if (done && ticketDone.amount == amount && strcmp(ticketDone.code, f[1]) == 0) {
		snprintf(buf, sizeof buf, "9000|04|%d|00|00", slot);
	} else if (strcmp(s->start, start) != 0 || strcmp(s->end, end) != 0) {
		prop.type = 3;
		prop.slot = slot;
		snprintf(prop.ab, sizeof prop.ab, "%02X%s%s", slot, start, end);
		snprintf(data, sizeof data, "%s03%s", ASN, prop.ab);
		mac(K_MAC1, data, m);
		snprintf(buf, sizeof buf, "9000|03|%d|%02X|%s%s|%s", slot, slot, start, end, m);
	} else if (s->cap < s->bal + amount) {
		if (s->bal + amount > 0xFFFF) {
			free(in);
			return (*env)->NewStringUTF(env, "9402");
		}
		prop.type = 1;
		prop.slot = slot;
		snprintf(prop.ab, sizeof prop.ab, "%02X%04lX", slot, s->bal + amount);
		snprintf(data, sizeof data, "%s01%s", ASN, prop.ab);
		mac(K_MAC1, data, m);
		snprintf(buf, sizeof buf, "9000|01|%d|%02X|%04lX|%s", slot, slot, s->bal + amount, m);
	} else {
		random8(rnd);
		snprintf(pend.init, sizeof pend.init, "011%d%02X%08lX%08lX%s", slot, ticketAtc & 0xFF, s->bal, amount, rnd);
		pend.active = 1;
		pend.ticket = 1;
		pend.slot = slot;
		pend.amount = amount;
		snprintf(data, sizeof data, "%s%s", ASN, pend.init);
		mac(K_MAC1, data, m);
		snprintf(buf, sizeof buf, "9000|02|%d|%s|%s", slot, pend.init, m);
		strcpy(pend.code, f[1]);
	}
	free(in);
	return (*env)->NewStringUTF(env, buf);
}

/* tradeTime|MAC2 -> 9000|TAC|slotBalance|ticketATC */
JNIEXPORT jstring JNICALL Java_com_tordevia_hznfc_Chip_cpuCardTicketCreditForLoad(JNIEnv *env, jobject thiz, jstring input)
{
	char *in = text(env, input), tradeTime[15], tac[9], buf[64];
	const char *err = checkCredit(in, 1, tradeTime, tac);
	Slot *s = &slots[pend.slot < 0 ? 0 : pend.slot];
	free(in);
	if (err)
		return (*env)->NewStringUTF(env, err);
	s->bal += pend.amount;
	addRecord(recharges, &nRecharges, ticketAtc, pend.amount, "03", tradeTime);
	ticketAtc++;
	pend.active = 0;
	ticketDone.done = 1;
	ticketDone.amount = pend.amount;
	strcpy(ticketDone.code, pend.code);
	strcpy(lastTicketTac, tac);
	snprintf(buf, sizeof buf, "9000|%s|%08lX|%04X", tac, s->bal, ticketAtc & 0xFFFF);
	return (*env)->NewStringUTF(env, buf);
}

/* the server's signed write A + B + H(K_MAC2, ASN + type + A + B) of the asked write */
static const char *checkWrite(JNIEnv *env, jstring input, int type)
{
	char *in = text(env, input), data[96], expected[80];
	int ok;
	if (prop.type != type) {
		free(in);
		return "6985";
	}
	snprintf(data, sizeof data, "%s%02d%s", ASN, type, prop.ab);
	strcpy(expected, prop.ab);
	mac(K_MAC2, data, expected + strlen(expected));
	ok = strcmp(in, expected) == 0;
	free(in);
	return ok ? NULL : "6988";
}

JNIEXPORT jstring JNICALL Java_com_tordevia_hznfc_Chip_cpuCardUpdateBaseNum(JNIEnv *env, jobject thiz, jstring input)
{
	const char *err = checkWrite(env, input, 1);
	if (err)
		return (*env)->NewStringUTF(env, err);
	slots[prop.slot].cap = strtol(prop.ab + 2, NULL, 16);
	prop.type = 0;
	return (*env)->NewStringUTF(env, "9000");
}

/* a new period voids what was left of the old one */
JNIEXPORT jstring JNICALL Java_com_tordevia_hznfc_Chip_cpuCardUpdateMonth(JNIEnv *env, jobject thiz, jstring input)
{
	const char *err = checkWrite(env, input, 3);
	Slot *s = &slots[prop.slot];
	if (err)
		return (*env)->NewStringUTF(env, err);
	memcpy(s->start, prop.ab + 2, 6);
	memcpy(s->end, prop.ab + 8, 6);
	s->bal = 0;
	s->cap = 0;
	prop.type = 0;
	return (*env)->NewStringUTF(env, "9000");
}

/* plain text -> 9000|cipherHex */
JNIEXPORT jstring JNICALL Java_com_tordevia_hznfc_Chip_dataEncryption(JNIEnv *env, jobject thiz, jstring input)
{
	char *in = text(env, input), *buf, i_text[24], m[9];
	size_t i, n = strlen(in);
	jstring r;
	if (n == 0) {
		free(in);
		return (*env)->NewStringUTF(env, "6A80");
	}
	buf = malloc(2 * n + 8);
	strcpy(buf, "9000|");
	for (i = 0; i < n; i++) {
		sprintf(i_text, "%lu", (unsigned long) i);
		mac(K_ENC, i_text, m);
		sprintf(buf + 5 + 2 * i, "%02X", ((unsigned char) in[i]) ^ (unsigned) strtoul(m + 6, NULL, 16));
	}
	r = (*env)->NewStringUTF(env, buf);
	free(buf);
	free(in);
	return r;
}

JNIEXPORT jstring JNICALL Java_com_tordevia_hznfc_Chip_closeChannel(JNIEnv *env, jobject thiz)
{
	return (*env)->NewStringUTF(env, "9000");
}

/* the card leaves the field: a load in progress is dropped */
JNIEXPORT jstring JNICALL Java_com_tordevia_hznfc_Chip_releaseResource(JNIEnv *env, jobject thiz)
{
	pend.active = 0;
	prop.type = 0;
	ticketDone.done = 0;
	return (*env)->NewStringUTF(env, "9000");
}
