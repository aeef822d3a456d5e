/*
 * Keeps one shared Observable that polls a socket protocol for messages of the enabled types and
 * passes the latest list to its observers. refresh reads the enabled settings, builds a request
 * and starts a looping job. Each success either replaces the list or merges pushed items into it,
 * then notifies observers with that list. stop clears a flag, the job's life then reports dead,
 * and the loop ends.
 */
package com.elveza.android.stocktable.category;

import com.elveza.android.data.DataBundle;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.builder.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.life.MarketHoursLife;
import com.elveza.android.sdk.net.socket.protocol.extra.ExtraField;
import com.elveza.android.sdk.net.socket.protocol.p5078.P5078Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5078.dto.RequestFlag;
import com.elveza.android.stocktable.bean.PKYDQuoteData;
import com.elveza.android.stocktable.bean.PKYDSettingItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class PkydQuoteStore extends Observable {

    private static PkydQuoteStore instance = new PkydQuoteStore();

    /**
     * Volatile because the job's life may read it on a different thread from the one calling stop;
     * this one flag governs every job that refresh has started.
     */
    private volatile boolean active = true;

    public static PkydQuoteStore getInstance(){
        return instance;
    }

    public void refresh(){

        final List<PKYDSettingItem> settings = StockTablePrefs.getEnabledPkydItems();
        // With no enabled items no job starts, observers receive null, and active is left as it
        // was.
        if (settings.isEmpty()){
            setChanged();
            notifyObservers(null);
            return;
        }

        // Re-arms the flag after an earlier stop so that the new loop's life reports alive.
        active = true;

        List<Short> msgtypes = new ArrayList<>();
        for(PKYDSettingItem item : settings){
            // Each type is narrowed to short for the request array; a value outside the short
            // range would wrap around.
            msgtypes.add((short) (int) item.getMsgType());
        }

        DataBundle bundle = new DataBundle();
        bundle.put(P5078Protocol.REQUEST_FIELDS,
                new SocketField[]{P5078Protocol.TIMESTAMP, P5078Protocol.SERIAL_NO, P5078Protocol.MSG_TYPE, P5078Protocol.CODE, P5078Protocol.MSG_CONTENT});
        bundle.put(P5078Protocol.MSG_TYPES, msgtypes.toArray(new Short[0]));
        bundle.put(P5078Protocol.REQUEST_FLAG, RequestFlag.COUNT);
        bundle.put(P5078Protocol.RANGE_BEGIN, 0L);
        bundle.put(P5078Protocol.RANGE_END, 0L);
        bundle.put(P5078Protocol.REQUEST_COUNT, (short)2);

        SocketJobBuilder.create(new P5078Protocol(), "StockFluctuationListFragment-P5078")
                .request(bundle)
                .loop()
                .life(MarketHoursLife.commMarket)
                .life(new LoopJob.Life(){

                    @Override
                    protected void onEnd(LoopJob job) {

                    }

                    @Override
                    protected void onBegin(LoopJob job) {

                    }

                    @Override
                    public State getState(LoopJob job) {
                        // The loop checks this state: once stop clears active, this returns dead
                        // and the job ends, and because the flag is shared, stop ends every job
                        // started so far.
                        return active ? State.STATE_ALIVE : State.STATE_DEAD;
                    }
                }).onSuccess(new JobCallback() {

                    // There is one list per refresh call, kept across that job's successes;
                    // observers get this same mutable object each time, not a copy.
                    final List<PKYDQuoteData> quotes = new ArrayList<>();

                    @Override
                    public void run(Job job) {

                        DataBundle response = job.getResponse();

                        List<DataBundle> list = response.get(P5078Protocol.ITEMS);
                        // 非增量时整体替换，增量时插入到前面并只保留前两条
                        if (!response.get(ExtraField.PUSH_FLAG).isPush()) {
                            quotes.clear();
                            quotes.addAll(convertQuotes(list, false, settings));
                        } else {
                            // With [A, B] held and [C] pushed, the list becomes [C, A, B] and is
                            // then cut to [C, A].
                            quotes.addAll(0, convertQuotes(list, true, settings));
                            if (quotes.size() > 2){
                                quotes.subList(2, quotes.size()).clear();
                            }
                        }

                        setChanged();
                        notifyObservers(quotes);
                    }
                }).build().start();
    }

    public void stop(){
        this.active = false;
    }

    /**
     * Copies the five requested fields of each response item into a new quote; null or empty input
     * gives an empty list.
     */
    private List<PKYDQuoteData> convertQuotes(List<DataBundle> src, boolean filter, List<PKYDSettingItem> settings) {
        if(src == null || src.size() == 0) return new ArrayList<>();
        List<PKYDQuoteData> result = new ArrayList<>();

        for(DataBundle d : src) {

            PKYDQuoteData item = new PKYDQuoteData();
            Long ts = d.get(P5078Protocol.TIMESTAMP);
            Long no = d.get(P5078Protocol.SERIAL_NO);
            String code = d.get(P5078Protocol.CODE);
            Long xt = d.get(P5078Protocol.MSG_TYPE);
            String title = d.get(P5078Protocol.MSG_CONTENT);

            item.setTimestamp(ts);
            item.setNo(no);
            item.setCode(code);
            item.setMsgType(xt);
            item.setMsgContent(title);

            if(filter) {
                // A pushed quote is kept only when settings.contains accepts it, which compares a
                // setting item with this quote through equals.
                if(settings.contains(item)){
                    result.add(item);
                }
            } else {
                result.add(item);
            }
        }

        return result;
    }
}
