/*
 * Base class for the race strategies, holding the candidates, the connected flag, the winner and
 * the manager that subclasses share. start must run first: it turns manager.hosts into candidates,
 * scores each by its summed weight history, gives each a new weight entry and sorts them highest
 * score first. checkAllFailed reports to the manager once every candidate's socket is closed or
 * failed.
 */
package app.privanor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class RaceStrategy {

    protected Candidate []candidates;
    protected boolean connected = false;
    protected final RaceManager manager;
    Candidate winner;

    class Candidate{
        RaceSocket socket;
        String url;
        public int attempt;
        public int score;
        public int openOrder;
        public RaceManager.WeightEntry weightEntry;
    }

    RaceStrategy(RaceManager manager){
        this.manager = manager;
    }

    public void start(){
        String[] hosts = manager.hosts;
        List<Candidate> candidatesList = new ArrayList<>();
        for (String host : hosts){
            Candidate candidate = new Candidate();
            candidate.url = host;
            // The score is read before addEntry adds this race's zero entry, so it reflects
            // earlier races only.
            candidate.score = manager.totalWeight(host);
            candidate.weightEntry = manager.addEntry(host);
            candidatesList.add(candidate);
        }
        // Highest score first
        Collections.sort(candidatesList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareCandidates((Candidate)o1, (Candidate)o2);
            }

            public int compareCandidates(Candidate o1, Candidate o2){
                // Only the sign is returned. Collections.sort is stable, so equal scores keep the
                // order of the hosts.
                int score = o1.score - o2.score;
                if(score>0) return -1;
                if(score<0) return 1;
                return 0;
            }
        });
        candidates = new Candidate[hosts.length];
        candidatesList.toArray(candidates);
    }

    protected void checkAllFailed(){
        int failed = 0;
        for(int i=0;i<candidates.length;i++){
            Candidate candidate = candidates[i];
            if(null !=candidate
                &&null!= candidate.socket
                && ( candidate.socket.getReadyState() == RaceSocket.ReadyState.CLOSED
                || candidate.socket.getReadyState() == RaceSocket.ReadyState.FAILED ) ){
                failed ++;
            }
        }
        // Null slots and candidates that have no socket yet are never counted, so while any exist
        // no report is made.
        if(failed == candidates.length)
            manager.onAllFailed(this);
    }

     abstract String getName();
}
