/*
 * Stand-in for the native half of the Mono for Android runtime (the Xamarin host, not served).
 * Binds each "n_name:signature:handler[:invoker]" entry of a peer's __md_methods to one trampoline slot.
 * A trampoline records the call through mono.android.Runtime.called(type, handler, self, boxedArgs), then
 * runs the Java superclass method of the same name and signature non-virtually, if there is one.
 * The peers' natives take only object, int and long arguments (at most three) and return void: on x86_64
 * and aarch64 all of them travel in integer registers, so one trampoline shape serves every signature.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#if !defined(__x86_64__) && !defined(__aarch64__)
#error "monostub: the trampolines assume the x86_64 or aarch64 calling convention"
#endif

#define MAX_ARGS 3
#define SLOTS 100

struct slot {
	jstring type, handler;
	jclass super;
	jmethodID base;
	int nargs;
	char kinds[MAX_ARGS];
};

static struct slot slots[SLOTS];
static int used;
static jclass runtime, integerClass, longClass, objectClass;
static jmethodID calledId, integerOf, longOf;

static void dispatch (int n, JNIEnv *env, jobject self, intptr_t a, intptr_t b, intptr_t c)
{
	struct slot *s = &slots[n];
	intptr_t raw[MAX_ARGS] = { a, b, c };
	jvalue v[MAX_ARGS];
	jobjectArray boxed = (*env)->NewObjectArray (env, s->nargs, objectClass, NULL);
	int i;
	for (i = 0; i < s->nargs; i++) {
		jobject box;
		if (s->kinds[i] == 'I') {
			v[i].i = (jint) raw[i];
			box = (*env)->CallStaticObjectMethod (env, integerClass, integerOf, v[i].i);
		} else if (s->kinds[i] == 'J') {
			v[i].j = (jlong) raw[i];
			box = (*env)->CallStaticObjectMethod (env, longClass, longOf, v[i].j);
		} else {
			v[i].l = (jobject) raw[i];
			box = v[i].l;
		}
		(*env)->SetObjectArrayElement (env, boxed, i, box);
	}
	(*env)->CallStaticVoidMethod (env, runtime, calledId, s->type, s->handler, self, boxed);
	if (!(*env)->ExceptionCheck (env) && s->base)
		(*env)->CallNonvirtualVoidMethodA (env, self, s->super, s->base, v);
}

#define T(n) static void t##n (JNIEnv *e, jobject s, intptr_t a, intptr_t b, intptr_t c) { dispatch (n - 100, e, s, a, b, c); }
#define T10(d) T(1##d##0) T(1##d##1) T(1##d##2) T(1##d##3) T(1##d##4) T(1##d##5) T(1##d##6) T(1##d##7) T(1##d##8) T(1##d##9)
#define P10(d) t1##d##0, t1##d##1, t1##d##2, t1##d##3, t1##d##4, t1##d##5, t1##d##6, t1##d##7, t1##d##8, t1##d##9,
T10(0) T10(1) T10(2) T10(3) T10(4) T10(5) T10(6) T10(7) T10(8) T10(9)
static void *trampolines[SLOTS] = { P10(0) P10(1) P10(2) P10(3) P10(4) P10(5) P10(6) P10(7) P10(8) P10(9) };

static void fail (JNIEnv *env, const char *cls, const char *message)
{
	(*env)->ThrowNew (env, (*env)->FindClass (env, cls), message);
}

/* Fills the slot's argument kinds from a JNI signature; 0 when the trampoline cannot carry it. */
static int parse (struct slot *s, const char *sig)
{
	const char *p = sig + 1;
	s->nargs = 0;
	while (*p && *p != ')') {
		char kind = *p;
		if (s->nargs == MAX_ARGS)
			return 0;
		if (kind == '[' || kind == 'L') {
			while (*p == '[')
				p++;
			if (*p == 'L' && !(p = strchr (p, ';')))
				return 0;
			kind = 'L';
		} else if (kind != 'I' && kind != 'J') {
			return 0;
		}
		p++;
		s->kinds[s->nargs++] = kind;
	}
	return *p == ')' && strcmp (p, ")V") == 0;
}

static int init (JNIEnv *env, jclass rt)
{
	if (runtime)
		return 1;
	runtime = (*env)->NewGlobalRef (env, rt);
	integerClass = (*env)->NewGlobalRef (env, (*env)->FindClass (env, "java/lang/Integer"));
	longClass = (*env)->NewGlobalRef (env, (*env)->FindClass (env, "java/lang/Long"));
	objectClass = (*env)->NewGlobalRef (env, (*env)->FindClass (env, "java/lang/Object"));
	integerOf = (*env)->GetStaticMethodID (env, integerClass, "valueOf", "(I)Ljava/lang/Integer;");
	longOf = (*env)->GetStaticMethodID (env, longClass, "valueOf", "(J)Ljava/lang/Long;");
	calledId = (*env)->GetStaticMethodID (env, rt, "called",
			"(Ljava/lang/String;Ljava/lang/String;Ljava/lang/Object;[Ljava/lang/Object;)V");
	return calledId != NULL;
}

JNIEXPORT void JNICALL Java_mono_android_Runtime_registerNatives (JNIEnv *env, jclass rt, jstring type,
		jclass peer, jstring methods)
{
	const char *text;
	char *copy, *line, *save = NULL;
	jclass super;
	if (!init (env, rt))
		return;
	super = (*env)->GetSuperclass (env, peer);
	text = (*env)->GetStringUTFChars (env, methods, NULL);
	copy = strdup (text);
	(*env)->ReleaseStringUTFChars (env, methods, text);
	for (line = strtok_r (copy, "\n", &save); line; line = strtok_r (NULL, "\n", &save)) {
		char *name = line, *sig = strchr (name, ':'), *handler, *end;
		struct slot *s;
		JNINativeMethod method;
		if (!sig || !(handler = strchr (sig + 1, ':'))) {
			fail (env, "java/lang/IllegalArgumentException", line);
			break;
		}
		*sig++ = 0;
		*handler++ = 0;
		if ((end = strchr (handler, ':')))
			*end = 0;
		if (used == SLOTS) {
			fail (env, "java/lang/UnsupportedOperationException", "monostub: no trampoline slot left");
			break;
		}
		s = &slots[used];
		if (!parse (s, sig)) {
			fail (env, "java/lang/UnsupportedOperationException", sig);
			break;
		}
		s->type = (*env)->NewGlobalRef (env, type);
		s->handler = (*env)->NewGlobalRef (env, (*env)->NewStringUTF (env, handler));
		s->super = (*env)->NewGlobalRef (env, super);
		s->base = strncmp (name, "n_", 2) == 0 ? (*env)->GetMethodID (env, super, name + 2, sig) : NULL;
		if ((*env)->ExceptionCheck (env)) {
			(*env)->ExceptionClear (env);
			s->base = NULL;
		}
		method.name = name;
		method.signature = sig;
		method.fnPtr = trampolines[used];
		if ((*env)->RegisterNatives (env, peer, &method, 1) != 0)
			break;
		used++;
	}
	free (copy);
}
