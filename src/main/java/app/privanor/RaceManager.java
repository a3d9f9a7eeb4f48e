/*
 * Keeps a weight history per host and chooses which race strategy to run. getInstance returns one
 * shared manager whose constructor loads the weights saved as JSON. startRace stores the hosts and
 * the listener, then starts a ParallelRace on the first call or after five minutes, and a
 * StaggeredRace otherwise. While starting, strategies read hosts, totalWeight and addEntry; they
 * call saveWeights when they score and report through onConnected or onAllFailed, which reach the
 * listener only for the current strategy.
 */
package app.privanor;

import androidx.collection.ArrayMap;

import com.appsflyer.LogTools;
import okhttp3.Response;

import app.device.AppUtils;
import app.util.StringDecoder;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RaceManager {

    private static RaceManager instance;
    private static String TAG = StringDecoder.decode(new byte[]{

    },"");
    /**
     * 300000 ms between full parallel races.
     */
    private static final long REFRESH_INTERVAL_MS = 5 * 60 * 1000L;
    /**
     * Each host keeps at most its ten most recent entries.
     */
    private static final int MAX_HISTORY_SIZE = 10;

    protected RaceManager(){
        // The refresh timer starts at construction, so the first timed refresh is measured from
        // when the manager was created.
        lastRunTime = System.currentTimeMillis();
        loadWeights();
    }
    private long lastRunTime = 0L;
    private boolean firstRun = true;
    private RaceListener listener;
    private RaceStrategy strategy;
    private final Map<String, List<WeightEntry>> weights = new ArrayMap<>();

    public interface RaceListener{
        void onFailure();
        void onConnected(RaceSocket socket, Response response);
    }

    public static class WeightEntry {
        public int weight;
        public void setWeight(int weight) {
            this.weight = weight;
        }
    }

    //原始hosts
    String[] hosts;

    //计算权重数
    public int totalWeight(String host){
        // A host's score is the sum of its kept entries; unknown hosts and null entries count 0.
        // Example: history [2, 0, 1] gives 3.
        if(!weights.containsKey(host))
            return 0;
        List<WeightEntry> weightEntries = weights.get(host);
        if(weightEntries == null)
            return 0;
        int weight = 0;
        for (WeightEntry item: weightEntries) {
            if(item == null)
                continue;
            weight +=item.weight;
        }
        return weight;
    }

    public static RaceManager getInstance() {
        if(instance ==null){
            instance = new RaceManager();
        }
        return instance;
    }

    /**
     * Rebuilds the map from a stored JSON object of host to int array; a host whose value is not
     * an array gets an empty list, and non-integer items read as 0.
     */
    private void loadWeights(){
        String weightStr = AppUtils.getByKey(com.appsflyer.AppBootstrap.getContext(), StringDecoder.decode(new byte[]{

        },""),"");
        try {
            JSONObject object = new JSONObject(weightStr);
            Iterator<String> iterator = object.keys();
            while (iterator.hasNext()){
                String host = iterator.next();
                List<WeightEntry> list = new LinkedList<>();
                weights.put(host, list);
                JSONArray array = object.optJSONArray(host);
                if(array==null)
                    continue;
                for (int i=0;i<array.length();i++){
                    WeightEntry entry = new WeightEntry();
                    entry.weight = array.optInt(i, 0);
                    list.add(entry);
                }
            }
        } catch (JSONException e) {
            // A parse failure is only printed and leaves the map empty.
            e.printStackTrace();
        }
    }

    /**
     * Writes every host's list back in the same host-to-array JSON shape that loadWeights reads,
     * so the weights set by races survive restarts.
     */
    public void saveWeights(){
        try {
            JSONObject object = new JSONObject();
            for (Map.Entry<String, List<WeightEntry>> entry : weights.entrySet()){
                String key = entry.getKey();
                List<WeightEntry> list = entry.getValue();
                JSONArray array = new JSONArray();
                for (WeightEntry item : list){
                    array.put(item.weight);
                }
                object.put(key, array);
            }
            AppUtils.putAndCommitKey(com.appsflyer.AppBootstrap.getContext(), StringDecoder.decode(new byte[]{

            },""), object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends a fresh zero-weight entry for the current race and returns it for the strategy to
     * set later. Example: the eleventh add pushes the size to 11, so index 0 is removed and ten
     * entries remain.
     */
    WeightEntry addEntry(String host){
        List<WeightEntry> list;
        WeightEntry item = new WeightEntry();
        if(!weights.containsKey(host)){
            list = new LinkedList<RaceManager.WeightEntry>();
            weights.put(host, list);
        }else{
            list = weights.get(host);
        }
        list.add(item);
        if(list.size()>MAX_HISTORY_SIZE){
            list.remove(0);
        }
        return item;
    }

    /**
     * 当前线路全部重试
     */
    public void startRace(String [] hosts, RaceListener listener){
        this.listener = listener;
        this.hosts = hosts;
        // The first race is parallel; later races are parallel only when more than five minutes
        // have passed since the last parallel run, and staggered otherwise.
        if(firstRun){
            firstRun = false;
            strategy = new ParallelRace(this);
        }else {
            long currentTime = System.currentTimeMillis();
            if(currentTime-lastRunTime>REFRESH_INTERVAL_MS){
                strategy = new ParallelRace(this);
                // Only a parallel race resets the timer, so the staggered races in between don't
                // postpone the next parallel one.
                lastRunTime = System.currentTimeMillis();
            }else{
                strategy = new StaggeredRace(this);
            }
        }
        strategy.start();
    }

    public void init(){

    }

    public void onConnected(RaceStrategy strategy, RaceSocket socket, Response response){
        // A strategy replaced by a later startRace can still get socket callbacks; comparing by
        // reference drops them here and in onAllFailed.
        if(this.strategy !=strategy)
            return;
        LogTools.d(TAG, strategy.getName() + StringDecoder.decode(new byte[]{

        },"") + strategy.winner.url);
        if(null !=listener)
            listener.onConnected(socket, response);
    }

    public void onAllFailed(RaceStrategy strategy){
        if(this.strategy !=strategy)
            return;
        if(null !=listener)
            listener.onFailure();
    }

}
