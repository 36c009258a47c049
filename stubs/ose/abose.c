// Stand-in for the offline search engine library libabose: each OSE method asks server.OfflineEngine, which answers from the loaded package.
#include <jni.h>
#include <stdarg.h>

static jmethodID method(JNIEnv *env, jclass *engine, const char *name, const char *sig)
{
	*engine = (*env)->FindClass(env, "server/OfflineEngine");
	return *engine == NULL ? NULL : (*env)->GetStaticMethodID(env, *engine, name, sig);
}

static jobject ask(JNIEnv *env, const char *name, const char *sig, ...)
{
	jclass engine;
	jmethodID m = method(env, &engine, name, sig);
	jobject result = NULL;
	va_list args;
	if (m != NULL) {
		va_start(args, sig);
		result = (*env)->CallStaticObjectMethodV(env, engine, m, args);
		va_end(args);
	}
	return result;
}

JNIEXPORT jstring JNICALL Java_com_draronia_ose_OSE_lineAssociate(JNIEnv *env, jobject ose, jstring word)
{
	return ask(env, "lineAssociate", "(Ljava/lang/String;)Ljava/lang/String;", word);
}

JNIEXPORT jstring JNICALL Java_com_draronia_ose_OSE_searchline(JNIEnv *env, jobject ose, jstring word, jint tag, jint uid)
{
	return ask(env, "searchline", "(Ljava/lang/String;)Ljava/lang/String;", word);
}

JNIEXPORT jstring JNICALL Java_com_draronia_ose_OSE_searchCluster(JNIEnv *env, jobject ose, jstring from, jstring fromXy,
		jstring to, jstring toXy, jint strategy, jint searchType, jint uid)
{
	return ask(env, "searchCluster", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;I)Ljava/lang/String;",
			from, fromXy, to, toXy, strategy);
}

JNIEXPORT jstring JNICALL Java_com_draronia_ose_OSE_stationDetail(JNIEnv *env, jobject ose, jstring word, jint uid)
{
	return ask(env, "stationDetail", "(Ljava/lang/String;)Ljava/lang/String;", word);
}

JNIEXPORT jstring JNICALL Java_com_draronia_ose_OSE_stationAssociate(JNIEnv *env, jobject ose, jstring word)
{
	return ask(env, "stationAssociate", "(Ljava/lang/String;)Ljava/lang/String;", word);
}

JNIEXPORT jboolean JNICALL Java_com_draronia_ose_OSE_bussearcherInit(JNIEnv *env, jobject ose, jstring path)
{
	jclass engine;
	jmethodID m = method(env, &engine, "init", "(Ljava/lang/String;)Z");
	return m == NULL ? JNI_FALSE : (*env)->CallStaticBooleanMethod(env, engine, m, path);
}

JNIEXPORT void JNICALL Java_com_draronia_ose_OSE_destroy(JNIEnv *env, jobject ose)
{
	jclass engine;
	jmethodID m = method(env, &engine, "destroy", "()V");
	if (m != NULL) {
		(*env)->CallStaticVoidMethod(env, engine, m);
	}
}
