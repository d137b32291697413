package org.weltato.harmonyofspheres;

/**
 * Class for interfacing a native audio synthesis library.
 *
 */
public class NativeSynth{
	static{
		// Loads the native library when the class is first used. It throws UnsatisfiedLinkError if
		// the library is absent.
		System.loadLibrary( "NativeSynth" );
	}

	public native void 	setVoiceCount( int voiceCount );
	public native void 	addVoice( double f, double a, double p, double pan );
	public native void 	updateVoice( int index, double f, double a, double p, double pan );
}
