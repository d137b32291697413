/*
 * Stand-in for the native synth library behind org.weltato.harmonyofspheres.NativeSynth. The real
 * library and the sound device are not to be had here: this one keeps the voices for real and, on
 * each setVoiceCount call (one per sketch frame), renders 1/60 s of 44.1 kHz 16-bit stereo from
 * them. Where the environment variable NATIVESYNTH_OUT names a file, the samples are appended
 * there as raw PCM; that file stands in for the sound device.
 */
#include <jni.h>
#include <math.h>
#include <stdio.h>
#include <stdlib.h>

#define SAMPLE_RATE 44100
#define FRAMES_PER_CALL (SAMPLE_RATE / 60)

typedef struct {
	double frequency, amplitude, phase, pan;
	double angle; /* running oscillator angle, kept across calls */
} Voice;

static Voice *voices;
static int voiceCount, voiceCapacity;

static void setVoice(int index, double f, double a, double p, double pan) {
	if (index >= voiceCapacity) {
		voiceCapacity = index + 8;
		voices = realloc(voices, voiceCapacity * sizeof(Voice));
	}
	while (voiceCount <= index) {
		voices[voiceCount++] = (Voice) { 0 };
	}
	voices[index].frequency = f;
	voices[index].amplitude = a;
	voices[index].phase = p;
	voices[index].pan = pan;
}

static short toSample(double value) {
	if (value > 1) value = 1;
	if (value < -1) value = -1;
	return (short) lrint(value * 32767);
}

static void render(void) {
	short samples[FRAMES_PER_CALL * 2];
	for (int n = 0; n < FRAMES_PER_CALL; n++) {
		double left = 0, right = 0;
		for (int i = 0; i < voiceCount; i++) {
			Voice *voice = &voices[i];
			double value = voice->amplitude * sin(voice->angle + voice->phase);
			left += value * (1 - voice->pan);
			right += value * voice->pan;
			voice->angle = fmod(voice->angle + 2 * M_PI * voice->frequency / SAMPLE_RATE, 2 * M_PI);
		}
		samples[2 * n] = toSample(left);
		samples[2 * n + 1] = toSample(right);
	}
	const char *path = getenv("NATIVESYNTH_OUT");
	FILE *out = path ? fopen(path, "ab") : NULL;
	if (out) {
		fwrite(samples, sizeof(short), FRAMES_PER_CALL * 2, out);
		fclose(out);
	}
}

JNIEXPORT void JNICALL Java_org_weltato_harmonyofspheres_NativeSynth_setVoiceCount(JNIEnv *env, jobject self, jint count) {
	if (count < voiceCount) {
		voiceCount = count < 0 ? 0 : count;
	}
	render();
}

JNIEXPORT void JNICALL Java_org_weltato_harmonyofspheres_NativeSynth_addVoice(JNIEnv *env, jobject self, jdouble f, jdouble a, jdouble p, jdouble pan) {
	setVoice(voiceCount, f, a, p, pan);
}

JNIEXPORT void JNICALL Java_org_weltato_harmonyofspheres_NativeSynth_updateVoice(JNIEnv *env, jobject self, jint index, jdouble f, jdouble a, jdouble p, jdouble pan) {
	setVoice(index, f, a, p, pan);
}
