/*
 * Lets a hybrid page add, delete and query device calendar events and open the calendar app, with
 * the calendar work itself done by CalendarHelper. Add and delete first request calendar read and
 * write permission through PermissionHelper, then run the work on a new background thread, so
 * their callbacks fire from that thread. Open needs only read permission and does its work inside
 * the granted action. Query never prompts: it checks both permissions with hasCalendarPermission,
 * and when either is missing it reports every requested title as not added. Times arrive as
 * strings of epoch milliseconds and are parsed with Long.parseLong.
 */
package com.elveza.android.hybrid.internal.api.app.modules2;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.elveza.android.h5.util.CalendarHelper;
import com.elveza.android.hybrid.internal.api.app.contract.module.CalendarHybridModule;
import com.elveza.android.lib.h5.util.AppSettingsHelper;
import com.elveza.android.lib.hybrid.core.HybridModuleBase;
import com.elveza.android.util.AppContextHolder;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.permission.PermissionHelper;
import com.elveza.permission.model.PermissionAction;
import com.elveza.threadpool.EMThreadFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CalendarModule extends CalendarHybridModule {
    /**
     * The host serves as the Context, the permission requester and the owner of the permission
     * dialog.
     */
    private final HybridModuleBase host;

    public CalendarModule(HybridModuleBase host) {
        this.host = host;
    }

    @Override
    public void addCalendarEvent(AddRequest request, Callback<Void> callback) {
        // Both permissions are requested together; the event is written only from the granted
        // action, and the denied action shows the settings dialog and reports an error.
        PermissionHelper.with(host)
                .permissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR)
                .onGranted(new PermissionAction() {
                    @Override
                    public void onAction(List<String> permissions) {
                        //异步添加日历
                        EMThreadFactory.newThread().start(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Calendar.getInstance with a locale keeps the device's
                                    // default time zone, so the 9:30 and 15:00 defaults below are
                                    // local wall-clock times.
                                    Calendar calendar = Calendar.getInstance(Locale.CHINA);
                                    Long startTime = Long.parseLong(request.startTime);
                                    calendar.setTimeInMillis(startTime);
                                    // A start of "0" means today at 9:30. The five-argument set
                                    // leaves seconds and milliseconds from the current time, so at
                                    // 14:12:07.250 the start becomes 09:30:07.250 today.
                                    if (startTime == 0) {
                                        //如果是0，则设定为当前时间的9:30
                                        calendar.setTimeInMillis(System.currentTimeMillis());
                                        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 9, 30);
                                    }
                                    // The start value must be read here because the same Calendar
                                    // object is reused for the end time next.
                                    Long startMillis = calendar.getTimeInMillis();
                                    Long endTime = Long.parseLong(request.endTime);
                                    calendar.setTimeInMillis(endTime);
                                    // An end of "0" means today at 15:00 by the same rule, chosen
                                    // without looking at the start time.
                                    if (endTime == 0) {
                                        //如果是0，则设置为当前时间15:00
                                        calendar.setTimeInMillis(System.currentTimeMillis());
                                        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 15, 0);
                                    }
                                    Long endMillis = calendar.getTimeInMillis();
                                    // Each reminder string is parsed as a long; a non-numeric
                                    // entry throws and is handled by the catch below.
                                    Long[] remindTimes = new Long[request.remindTimes.size()];
                                    for (int i = 0; i < request.remindTimes.size(); i++) {
                                        remindTimes[i] = Long.parseLong(request.remindTimes.get(i));
                                    }

                                    Long eventId = CalendarHelper.addEvent(AppContextHolder.getContext(), startMillis, endMillis, request.title, request.content, remindTimes);
                                    // Only a positive event id counts as inserted; otherwise the
                                    // returned id is sent as the error message.
                                    if (eventId > 0) {
                                        callback.onSuccess(null);
                                    } else {
                                        callback.onError("ERR_UNSPECIFIED", "" + eventId);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // Parse failures and helper exceptions are reported through
                                    // onException, not onError.
                                    callback.onException(e.getCause());
                                }
                            }
                        });
                    }
                })
                .onDenied(new PermissionAction() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // The dialog offers the app's permission settings, and the error is still
                        // sent at once, without waiting for the user's choice.
                        showPermissionDialog();
                        callback.onError("ERR_UNSPECIFIED", "permissionDeny");
                    }
                })
                .start();
    }

    @Override
    public void deleteCalendarEvent(DeleteRequest request, Callback<Void> callback) {
        PermissionHelper.with(host)
                .permissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR)
                .onGranted(new PermissionAction() {
                    @Override
                    public void onAction(List<String> permissions) {
                        //异步删除日历
                        EMThreadFactory.newThread().start(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    long startTime = Long.parseLong(request.startTime);
                                    long endTime = Long.parseLong(request.endTime);
                                    List<String> titles = request.titles;
                                    // A null titles list is passed on as a null array, not an
                                    // empty one.
                                    String[] strArray = null;
                                    if (titles != null) {
                                        strArray = new String[titles.size()];

                                        for (int i = 0; i < strArray.length; i++) {
                                            strArray[i] = titles.get(i);
                                        }
                                    }

                                    CalendarHelper.deleteEvents(AppContextHolder.getContext(), startTime, endTime, strArray);
                                    callback.onSuccess(null);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                    // Only number-parsing failures are caught and reported here.
                                    callback.onException(e.fillInStackTrace());
                                }
                            }
                        });
                    }
                })
                .onDenied(new PermissionAction() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // Unlike add and open, a denied delete shows no dialog.
                        callback.onError("ERR_UNSPECIFIED", "permissionDeny");
                    }
                })
                .start();
    }

    @Override
    public void queryCalendarEvents(QueryRequest request, Callback<QueryResponse> callback) {
        // Permission is only checked here, never requested, so querying never shows a system
        // prompt.
        if (hasCalendarPermission(host)) {
            EMThreadFactory.newThread().start(new Runnable() {
                @Override
                public void run() {
                    QueryResponse response = new QueryResponse();
                    try {
                        // With null data the granted path succeeds but leaves result unset, while
                        // the no-permission path below returns an empty list.
                        if (request.data != null) {
                            // The search window starts at the current moment and is widened to
                            // cover every item. With now=1000 and items (500,800) and (1200,3000),
                            // it becomes 500 to 3000, so it always includes the present.
                            Long minStartTime = System.currentTimeMillis();
                            Long maxEndTime = System.currentTimeMillis();
                            String[] titles = new String[request.data.size()];
                            for (int i = 0; i < request.data.size(); i++) {
                                minStartTime = Math.min(minStartTime, Long.parseLong(request.data.get(i).startTime));
                                maxEndTime = Math.max(maxEndTime, Long.parseLong(request.data.get(i).endTime));
                                titles[i] = request.data.get(i).title;
                            }

                            // One query covers all titles over the combined window instead of one
                            // query per item.
                            HashMap<String, Long> sameTitlesMap = CalendarHelper.queryEventIds(AppContextHolder.getContext(), false, minStartTime, maxEndTime, titles);
                            response.result = new ArrayList<>();
                            if (request.data != null) {
                                for (int i = 0; i < titles.length; i++) {
                                    Long id = -1L;
                                    // A title missing from the map, or a null map, keeps id -1 and
                                    // is reported as not added. Repeated titles look up the same
                                    // key and so get the same answer.
                                    if (sameTitlesMap != null && sameTitlesMap.containsKey(titles[i])) {
                                        id = sameTitlesMap.get(titles[i]);
                                    }

                                    QueryResponse.Result result = new QueryResponse.Result();
                                    result.title = titles[i];
                                    result.added = id > 0;
                                    response.result.add(result);
                                }
                            }
                        }
                        callback.onSuccess(response);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onException(e.getCause());
                    }
                }
            });
        } else {
            //没有权限，则认为都没有被添加过
            QueryResponse response = new QueryResponse();
            response.result = new ArrayList<>();
            if (request.data != null) {
                for (int i = 0; i < request.data.size(); i++) {
                    QueryResponse.Result result = new QueryResponse.Result();
                    result.title = request.data.get(i).title;
                    result.added = false;
                    response.result.add(result);
                }
            }
            callback.onSuccess(response);
        }
    }

    @Override
    public void openCalendar(OpenRequest request, Callback<Void> callback) {
        PermissionHelper.with(host)
                .permissions(new String[]{Manifest.permission.READ_CALENDAR})
                .onGranted(new PermissionAction() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // The start time string is parsed and handed to
                        // CalendarHelper.openCalendarAt along with the host.
                        CalendarHelper.openCalendarAt(host, Long.valueOf(Long.parseLong(request.startTime)));

                        callback.onSuccess(null);
                    }
                })
                .onDenied(new PermissionAction() {
                    @Override
                    public void onAction(List<String> permissions) {
                        showPermissionDialog();
                        callback.onError("ERR_UNSPECIFIED", "permissionDeny");
                    }
                })
                .start();
    }

    /**
     * Shared by the denied paths of add and open. The positive button opens the app's permission
     * settings; the neutral button only closes the dialog.
     */
    private void showPermissionDialog() {
        new AlertDialog.Builder(host)
                .setTitle(LocaleResources.getString(""))
                .setMessage(LocaleResources.getString(""))
                .setPositiveButton(LocaleResources.getString("", ""), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        AppSettingsHelper.openPermissionSettings(host.getActivity());
                    }
                })
                .setNeutralButton(LocaleResources.getString(""), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * 检查日历权限
     */
    public boolean hasCalendarPermission(Context ctx) {
        // Returns true only when both write and read are granted.
        boolean write = ContextCompat.checkSelfPermission(ctx, Manifest.permission.WRITE_CALENDAR)
                == PackageManager.PERMISSION_GRANTED;
        boolean read = ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_CALENDAR)
                == PackageManager.PERMISSION_GRANTED;
        return write && read;
    }
}
