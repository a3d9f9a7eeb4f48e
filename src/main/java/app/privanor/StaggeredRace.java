/*
 * Opens candidates one at a time in score order with growing delays, stopping as soon as any
 * socket opens. start sorts the candidates and runs mRunnable at once; each run opens the next
 * candidate and reposts itself on the main looper. The first onOpen removes the pending post, then
 * cancels and clears every other started socket. It then writes the winner's attempt index into
 * its weight, saves, and reports to the manager.
 */
package app.privanor;

import android.os.Handler;
import android.os.Looper;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import app.util.StringDecoder;

public class StaggeredRace extends RaceStrategy {
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private int attemptIndex = 0; // 尝试的索引号，从0开始

    WebSocketListener listener = new WebSocketListener() {

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            if (!connected) {
                connected = true;
                mHandler.removeCallbacks(mRunnable);
                for (int i = 0; i < candidates.length; i++){
                    Candidate candidate = candidates[i];
                    if(candidate!=null && candidate.socket!=null){
                        if(candidate.socket == webSocket){
                            winner = candidate;
                            if(candidate.attempt !=0){
                                // Example: a winner at attempt 1 gets weight 2 and one at attempt
                                // 2 gets 5; the first candidate keeps 0.
                                candidate.weightEntry.setWeight((candidate.attempt*3-1));
                            }
                        }else {
                            candidate.socket.cancel();
                            // Cleared slots are no longer counted by checkAllFailed.
                            candidates[i] = null;
                        }
                    }
                }
                manager.saveWeights();
                manager.onConnected(StaggeredRace.this, (RaceSocket) webSocket, response);
            }
        }

        @Override
        public void onClosed(WebSocket webSocket, int i, String s) {
            checkAllFailed();
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable throwable, Response response) {
            checkAllFailed();
        }
    };

    StaggeredRace(RaceManager manager) {
        super(manager);
    }

    @Override
    String getName() {
        return StringDecoder.decode(new byte[]{

        },"");
    }

    @Override
    public void start() {
        super.start();
        mRunnable.run();
    }

    // Opens the next candidate, then schedules the one after it with a growing delay
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // With zero candidates nothing is opened.
            if (attemptIndex > candidates.length - 1) {
                return;
            }
            Candidate candidate = candidates[attemptIndex];
            // Records the attempt index for the weight formula in onOpen.
            candidate.attempt = attemptIndex;
            candidate.socket = new RaceSocket(candidate.url, listener);
            // The last candidate schedules nothing further.
            if (attemptIndex >= candidates.length -1) {
                return;
            }
            attemptIndex++;
            // Example: candidate 0 opens at once, candidate 1 after 2 s, and candidate 2 after a
            // further 3 s.
            mHandler.postDelayed(mRunnable, (attemptIndex + 1) * 1000);
        }
    };
}
