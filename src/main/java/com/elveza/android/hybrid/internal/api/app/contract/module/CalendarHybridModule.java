/*
 * Declares the calendar commands the hybrid layer can call. getMethods wraps addCalendarEvent,
 * deleteCalendarEvent, queryCalendarEvents and openCalendar in anonymous Method entries named add,
 * delete, query and open, each carrying its request class, and each invoke forwards request and
 * callback unchanged. Every command takes a nested request model, but only query returns data, a
 * per-title added flag; the rest answer with Void.
 */
package com.elveza.android.hybrid.internal.api.app.contract.module;

import com.elveza.android.lib.hybrid.module.HybridModule;

import java.util.Arrays;
import java.util.List;

/**
 * App模块的日历相关接口模块
 */
public abstract class CalendarHybridModule implements HybridModule {
    @Override
    public List<Method> getMethods() {
        return Arrays.asList(new Method<AddRequest, Void>("add", AddRequest.class) {
            @Override
            public void invoke(AddRequest request, Callback<Void> callback) {
                addCalendarEvent(request, callback);
            }
        }, new Method<DeleteRequest, Void>("delete", DeleteRequest.class) {
            @Override
            public void invoke(DeleteRequest request, Callback<Void> callback) {
                deleteCalendarEvent(request, callback);
            }
        }, new Method<QueryRequest, QueryResponse>("query", QueryRequest.class) {
            @Override
            public void invoke(QueryRequest request, Callback<QueryResponse> callback) {
                queryCalendarEvents(request, callback);
            }
        }, new Method<OpenRequest, Void>("open", OpenRequest.class) {
            @Override
            public void invoke(OpenRequest request, Callback<Void> callback) {
                openCalendar(request, callback);
            }
        });
    }

    /**
     * 添加日历事件
     */
    public abstract void addCalendarEvent(AddRequest request, Callback<Void> callback);

    /**
     * 删除指定日历事件
     */
    public abstract void deleteCalendarEvent(DeleteRequest request, Callback<Void> callback);

    /**
     * 打开日历到指定日期
     */
    public abstract void openCalendar(OpenRequest request, Callback<Void> callback);

    /**
     * 批量查询事件在日历中是否已添加
     */
    public abstract void queryCalendarEvents(QueryRequest request, Callback<QueryResponse> callback);

    @Model
    public static class AddRequest {
        public String title;
        public String startTime;
        public String endTime;
        public String content;
        public List<String> remindTimes;
    }

    @Model
    public static class DeleteRequest {
        /**
         * Titles are a list but the time range is single, so all titles in one delete request
         * share the same startTime and endTime.
         */
        public List<String> titles;
        public String startTime;
        public String endTime;
    }

    /**
     * This OpenRequest is nested in the calendar module and is a separate type from the audio
     * module's OpenRequest with the same simple name.
     */
    @Model
    public static class OpenRequest {
        public String title;
        public String startTime;
    }

    @Model
    public static class QueryRequest {
        public List<Datum> data;

        @Model
        public static class Datum {
            public String title;
            public String startTime;
            public String endTime;
        }
    }

    @Model
    public static class QueryResponse {
        public List<Result> result;

        /**
         * Each result carries only a title, so two queried events with the same title but
         * different times can't be told apart in the response; added reads as false if left unset.
         */
        @Model
        public static class Result {
            public String title;
            public boolean added;
        }
    }
}
