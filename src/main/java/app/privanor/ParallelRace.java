/*
 * Races a WebSocket connection to all candidate hosts at once. start opens a RaceSocket per ranked
 * candidate, and all of them share one listener that tells sockets apart by reference. The first
 * socket to open becomes the winner and is reported to RaceManager. Every open, close or failure
 * calls finishRace, which at most once scores the opening ranks into weight entries, cancels the
 * non-winners and saves the weights; closes and failures also run checkAllFailed.
 */
package app.privanor;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import app.util.StringDecoder;

public class ParallelRace extends RaceStrategy{

    /**
     * Set once finishRace has scored and cancelled, so later callbacks neither score nor cancel
     * again.
     */
    private boolean finished;
    private int openCount;
    private int nextOpenOrder =0;

    WebSocketListener listener = new WebSocketListener() {

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            for (int i = 0; i < candidates.length; i ++ ){
                Candidate candidate = candidates[i];
                if(candidate!=null
                    && candidate.socket!=null
                    && candidate.socket == webSocket){
                    openCount++;
                    candidate.openOrder = ++ nextOpenOrder;
                    // Later openers are still ranked, but they are not reported.
                    if(!connected){
                        connected = true;
                        winner = candidate;
                        manager.onConnected(ParallelRace.this, (RaceSocket) webSocket, response);
                    }
                 }
            }
            finishRace();
        }

        @Override
        public void onClosed(WebSocket webSocket, int i, String s) {
            finishRace();
            checkAllFailed();
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable throwable, Response response) {
            finishRace();
            checkAllFailed();
        }
    };

    ParallelRace(RaceManager manager){
        super(manager);
    }

    // Ends the race once nothing is left to wait for, scores the opened sockets and cancels the losers
    private void finishRace(){
        if(finished) return;
        int waiting = 0;
        for(Candidate candidate : candidates){
            if(candidate.socket.getReadyState() == RaceSocket.ReadyState.CONNECTING)
                waiting++;
        }
        // Finishes once a winner exists and at most one socket is still connecting, or when none
        // is connecting; any socket still connecting is cancelled below along with the other
        // losers.
        if((connected && waiting<=1) || waiting==0){
            finished = true;
            for (Candidate candidate : candidates){
                // Unopened sockets (openOrder 0) and the socket ranked exactly candidates.length
                // keep weight 0. Example with three hosts and two opened: rank 1 gets 6-1-2-1 = 2
                // and rank 2 gets 6-2-2-1 = 1.
                if(candidate.openOrder!=0 && candidate.openOrder!=candidates.length){
                    candidate.weightEntry.setWeight((2*candidates.length - candidate.openOrder - openCount-1));
                }
                if(candidate != winner){
                    candidate.socket.cancel();
                }
            }
            manager.saveWeights();
        }
    }

    @Override
    public void start() {
        super.start();
        for(Candidate candidate : candidates){
            candidate.socket = new RaceSocket(candidate.url, listener);
        }
    }

    @Override
    String getName() {
        return StringDecoder.decode(new byte[]{
 },"");
    }
}
