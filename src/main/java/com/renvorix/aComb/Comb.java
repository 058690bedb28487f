/*
 * Plays one looping mono 16-bit PCM sample through a static AudioTrack and bends its pitch by
 * changing the playback rate. createTrack reads a raw WAV resource, writes the whole buffer and
 * sets endless loop points. setSoundSrc swaps the track in slot 0 by name, and moveSlide turns a
 * slide ratio and partial number into a new rate through computeRate. The volume in flVol is kept
 * across track swaps and stepped by volUp and volDown.
 */
package com.renvorix.aComb;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

class Comb {

	private static final float RATIO = 1.0594631f;
	private static final int FREQ44 = 440;
	
	private static final int SNDSPEED = 341;
	private static final double FREQ1 = FREQ44 / Math.pow(RATIO, 35);
	private static final double FREQ2 = FREQ44 / Math.pow(RATIO, 41);
	private static final double FREQ3 = FREQ44 / Math.pow(RATIO, 40);
	
/**
 * With SNDSPEED 341 and FREQ1 about 58.27, LENGTH is about 341 / 116.54 * 1000, truncated to 2926;
 * SLIDE_LEN below comes to about 1212 the same way.
 */
private static final int LENGTH = (int) (SNDSPEED / (2 * FREQ1) * 1000);
	

	static final int SLIDE_LEN = (int) (SNDSPEED / (2 * FREQ2) * 1000 - LENGTH);

	private static final int F_TR_LENGTH = (int) (SNDSPEED / (2 * FREQ3) * 1000 - LENGTH);

	private AudioTrack[] mTrack = new AudioTrack[3];

	// correction factor applied to the playback rate,
	// accessed via mCurrentPartial
	private double[] mCorrectionRate = new double[3];

	private int mCurrentPartial = 0;

	private float mCurrentRatio = 1.f;

	private Context mContext;
	private int ratePlay = 0;
	private float flVol = 1;

	private boolean bloadBuzz = true;
	private String mStrSrc = "buzz";
	
	public boolean bIsRunning = false;


	Comb(Context context) {
		mContext = context;

		mTrack[0] = createTrack(R.raw.buzz, 9035, 18473);
		
		mTrack[0].setStereoVolume(flVol, flVol);
		ratePlay = mTrack[0].getPlaybackRate();
		mCorrectionRate[0] = 1;
	}

	/**
	 * Returns null instead of throwing on any failure, such as a short write or rejected loop
	 * points, so callers must check the result; a loop count of -1 repeats the span between the
	 * two frame indices until the track is paused or stopped.
	 */
	private AudioTrack createTrack(int resourceId, int startLoopFrame,
			int endLoopFrame) {
		try {
			WavFile file = new WavFile(mContext.getResources()
					.openRawResource(resourceId),bloadBuzz ? WavFile.HEADER_SIZE:44);
			AudioTrack track = new AudioTrack(
					AudioManager.STREAM_MUSIC,
					44100, // initial rate
					AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, // word
																					// length
					file.getSize(), // size
					AudioTrack.MODE_STATIC);
			// In MODE_STATIC the buffer was sized to the file, so anything less than a full write
			// counts as failure.
			int result = track.write(file.readWavPcm(), 0, file.getSize());
			if (result == AudioTrack.ERROR_INVALID_OPERATION
					|| result != file.getSize()) {
				throw new Exception("track.write returned " + result + ". "
						+ file.getSize() + " expected");
			}
			result = track.setLoopPoints(startLoopFrame, // loopStartInFrames
					endLoopFrame, // loopEndInFrames
					-1); // loopCount
			if (result != AudioTrack.SUCCESS) {
				throw new Exception("setLoopPoints returned " + result);
			}
			return track;
		} catch (Exception e) {
			return null;
		}

	}

	void play() {
		
		bIsRunning = true;
		mTrack[mCurrentPartial].play();
		
	}

	void stop() {
		mTrack[mCurrentPartial].pause();
		bIsRunning = false;
	}

	void setSoundSrc(String strSrc) {
		// The check compares references, so only the very same String instance skips the reload;
		// an unknown name leaves tr null, and the current track stays in slot 0 but has already
		// been stopped.
		if (mStrSrc != strSrc)
		{
			mTrack[mCurrentPartial].stop();
			
			mStrSrc = strSrc;
			AudioTrack tr = null;
			
			 
			
			if (mStrSrc.compareTo("buzz")==0){tr =createTrack(R.raw.buzz, 9035, 18473);}
			if (mStrSrc.compareTo("other")==0){tr =createTrack(R.raw.other, 6260, 11723);}
			if (mStrSrc.compareTo("saxh")==0){tr =createTrack(R.raw.saxh, 15347, 22183);}
			if (mStrSrc.compareTo("saxl")==0){tr =createTrack(R.raw.saxl,20812, 27383);}
			if (mStrSrc.compareTo("saxm")==0){tr =createTrack(R.raw.saxm, 24840, 31790);}
			if (mStrSrc.compareTo("trph")==0){tr =createTrack(R.raw.trph, 21565, 28637);}
			if (mStrSrc.compareTo("trpl")==0){tr =createTrack(R.raw.trpl, 8200, 14840);}
			if (mStrSrc.compareTo("trpm")==0){tr =createTrack(R.raw.trpm,22013, 29059);}
			if (mStrSrc.compareTo("tubah")==0){tr =createTrack(R.raw.tubah, 18021, 23167);}
			if (mStrSrc.compareTo("tubal")==0){tr =createTrack(R.raw.tubal, 7220, 11189);}
			if (mStrSrc.compareTo("tubam")==0){tr =createTrack(R.raw.tubam, 5143, 9903);}
			if (mStrSrc.compareTo("cellol")==0){tr =createTrack(R.raw.cellol, 2999,10666);}
			if (mStrSrc.compareTo("celloh")==0){tr =createTrack(R.raw.celloh, 232,6036);}
			if (mStrSrc.compareTo("zapp")==0){tr =createTrack(R.raw.zapp, 0,37195);}
			// The old track is released before its slot is overwritten, and the stored volume is
			// set again on the new track.
			if (tr != null){release(); mTrack[0] = tr; setVolume(flVol);}
			
		}
		
	}

	void release() {
		mTrack[0].release();
	}

	void setVolume(float fVol) {
		flVol = fVol;
		mTrack[0].setStereoVolume(flVol, flVol);
	}

	/**
	 * The bound is tested before the 0.1 step, so the value can pass it by one step: 0.95 from a
	 * preference of 95 becomes 1.05 after volUp.
	 */
	void volDown() {
		if(flVol >0)
		{
		 flVol = flVol -0.1f;
		 mTrack[0].setStereoVolume(flVol, flVol);
		}
	
	}
	
	void volUp() {
		if(flVol <1)
		{
		 flVol = flVol +0.1f;
		 mTrack[0].setStereoVolume(flVol, flVol);
		}
	
	}
	
	/**
	 * Below 20% of the width the rate resets to ratePlay from the constructor; otherwise it grows
	 * with flPercY, e.g. 44100 with 0.5 gives 66150.
	 */
	void SetPositionPercent(float flPercX, float flPercY) {
		if (flPercX < 0.2f)
		{
        	mTrack[0].setPlaybackRate(ratePlay);
        	
        }else {
        	mTrack[0].setPlaybackRate((int) (ratePlay + (ratePlay * flPercY)));
        	
        }
	}

	
	void TestSwitchMusic() {
		if (!bloadBuzz == true){mTrack[0] = createTrack(R.raw.other,	21248, 29574);}else {
		
		mTrack[0] = createTrack(R.raw.buzz, 9035, 18473);}
		
	}

	void moveSlide(float ratio, int partial) {
		mCurrentRatio = ratio;
		final AudioTrack track = mTrack[mCurrentPartial];

		// getSampleRate gives the track's configured rate, not its current playback rate, so moves
		// never compound; partial 1 at ratio 0.5 gives about 44100 * 0.828, near 36530.
		int sampleRate = (int) (track.getSampleRate() * (mCorrectionRate[mCurrentPartial] * computeRate(
				ratio, partial)));
		track.setPlaybackRate(sampleRate);
}

	/**
	 * Partial 0 uses half the slide span, partial 1 all of it and partial 2 twice it: at ratio 1
	 * these give about 0.83, 0.71 and 0.55. Any other partial returns 0.
	 */
	private static final float computeRate(float slideRatio, int partial) {
		float flTempRate = 0;
		switch (partial) {
		case 0: {
			flTempRate = LENGTH / (LENGTH + SLIDE_LEN * slideRatio / 2);
			break;
		}
		case 1: {
			flTempRate = LENGTH / (LENGTH + SLIDE_LEN * slideRatio);
			break;
		}
		case 2: {
			flTempRate = LENGTH / (LENGTH + SLIDE_LEN * slideRatio * 2);
			break;
		}
		}
	
		return flTempRate;
	
		
	}

}
