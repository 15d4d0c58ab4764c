/*
 * Stand-in for the permission library's aspect (com.sxu.permission.PermissionAspect): the woven
 * code of a @CheckPermission method hands its join point here. The method runs at once when its
 * permissions are granted; otherwise they are asked for (through a headless fragment of the
 * calling activity) and the method runs once all are granted. A refusal shows permissionDesc, a
 * permanent refusal a dialog with settingDesc and a way to the app's settings.
 */
package com.sxu.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;

import java.lang.reflect.Method;

public class PermissionAspect {

    private static final PermissionAspect INSTANCE = new PermissionAspect();
    private static final String FRAGMENT_TAG = "com.sxu.permission.request";
    private static final int REQUEST_CODE = 0x51;

    public static PermissionAspect aspectOf() {
        return INSTANCE;
    }

    public Object checkPermission(final ProceedingJoinPoint joinPoint) {
        CheckPermission annotation = null;
        if (joinPoint.getSignature() instanceof MethodSignature) {
            Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();
            annotation = method != null ? method.getAnnotation(CheckPermission.class) : null;
        }
        if (annotation == null) {
            return proceed(joinPoint);
        }
        Context context = findContext(joinPoint);
        if (context == null) {
            return null;
        }
        if (PermissionManager.hasPermission(context, annotation.permissions())) {
            return proceed(joinPoint);
        }
        if (context instanceof FragmentActivity && !((FragmentActivity) context).isFinishing()) {
            RequestFragment fragment = new RequestFragment();
            fragment.setRequest(annotation, joinPoint);
            ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                    .add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
        } else if (!TextUtils.isEmpty(annotation.permissionDesc())) {
            Toast.makeText(context, annotation.permissionDesc(), Toast.LENGTH_SHORT).show();
        }
        return null;
    }

    private static Object proceed(ProceedingJoinPoint joinPoint) {
        try {
            return joinPoint.proceed();
        } catch (Throwable throwable) {
            throwable.printStackTrace(System.err);
            return null;
        }
    }

    private static Context findContext(ProceedingJoinPoint joinPoint) {
        Context context = contextOf(joinPoint.getThis());
        if (context == null && joinPoint.getArgs() != null) {
            for (Object arg : joinPoint.getArgs()) {
                context = contextOf(arg);
                if (context != null) {
                    break;
                }
            }
        }
        return context;
    }

    private static Context contextOf(Object object) {
        if (object instanceof Activity) {
            return (Context) object;
        } else if (object instanceof Fragment) {
            return ((Fragment) object).getActivity();
        } else if (object instanceof android.app.Fragment) {
            return ((android.app.Fragment) object).getActivity();
        } else if (object instanceof View) {
            return ((View) object).getContext();
        } else if (object instanceof Dialog) {
            return ((Dialog) object).getContext();
        } else if (object instanceof OnContextListener) {
            return ((OnContextListener) object).getContext();
        } else if (object instanceof Context) {
            return (Context) object;
        }
        return null;
    }

    /** Asks for the permissions and runs the method when all are granted. */
    public static class RequestFragment extends Fragment {

        private CheckPermission request;
        private ProceedingJoinPoint joinPoint;

        void setRequest(CheckPermission request, ProceedingJoinPoint joinPoint) {
            this.request = request;
            this.joinPoint = joinPoint;
        }

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (request == null) {
                remove();
                return;
            }
            requestPermissions(request.permissions(), REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (requestCode != REQUEST_CODE || request == null) {
                return;
            }
            final Activity activity = getActivity();
            String refused = null;
            for (int i = 0; i < permissions.length; i++) {
                if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    refused = permissions[i];
                    break;
                }
            }
            CheckPermission done = request;
            ProceedingJoinPoint point = joinPoint;
            remove();
            if (refused == null && permissions.length > 0) {
                proceed(point);
            } else if (activity != null && refused != null) {
                if (shouldShowRequestPermissionRationale(refused) || TextUtils.isEmpty(done.settingDesc())) {
                    if (!TextUtils.isEmpty(done.permissionDesc())) {
                        Toast.makeText(activity, done.permissionDesc(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    new AlertDialog.Builder(activity)
                            .setMessage(done.settingDesc())
                            .setNegativeButton("取消", null)
                            .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                            Uri.fromParts("package", activity.getPackageName(), null));
                                    activity.startActivity(intent);
                                }
                            })
                            .show();
                }
            }
        }

        private void remove() {
            request = null;
            joinPoint = null;
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
