// Stand-in for the app's JavaScript side, which cannot run here: it calls native modules and view
// managers by name as the JS code does, and keeps in order what native code sends to JS.
package com.facebook.react.bridge;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.ReactApplication;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class JavaScript {
  /** One thing native code sent: a device event (tag -1) or an event for the view with that tag. */
  public static final class Message {
    public final int tag;
    public final String name;
    public final Object data;

    Message(int tag, String name, Object data) {
      this.tag = tag;
      this.name = name;
      this.data = data;
    }

    @Override
    public String toString() {
      return (tag < 0 ? "" : "view " + tag + " ") + name + " " + data;
    }
  }

  /** The promise handed to a native method: what it resolved or rejected. */
  public static final class Result implements Promise {
    public boolean settled;
    public Object value;
    public Throwable error;

    @Override
    public void resolve(Object value) {
      this.value = value;
      settled = true;
    }

    @Override
    public void reject(Throwable throwable) {
      error = throwable;
      settled = true;
    }
  }

  private final ReactContext context;
  private final List<Message> received = new CopyOnWriteArrayList<>();
  private final Map<View, ViewManager> managers = new HashMap<>();

  JavaScript(ReactContext context) {
    this.context = context;
  }

  /** The JS side of the app's current React context. */
  public static JavaScript of(Activity activity) {
    ReactApplication application = (ReactApplication) activity.getApplication();
    return application.getReactNativeHost().getReactInstanceManager().getCurrentReactContext().javaScript;
  }

  void receive(int tag, String name, Object data) {
    Message message = new Message(tag, name, data);
    received.add(message);
    Log.i("ReactNativeJS", message.toString());
  }

  public List<Message> received() {
    return received;
  }

  /** The data of every message of that name, in order. */
  public List<Object> received(String name) {
    List<Object> data = new ArrayList<>();
    for (Message message : received) {
      if (message.name.equals(name)) {
        data.add(message.data);
      }
    }
    return data;
  }

  public NativeModule module(String name) {
    return context.nativeModules.get(name);
  }

  public ViewManager viewManager(String name) {
    return context.getNativeModule(UIManagerModule.class).getViewManager(name);
  }

  /** Calls a module's @ReactMethod; a Promise parameter at the end gets the returned Result. */
  public Result call(String moduleName, String methodName, Object... args) throws Exception {
    NativeModule module = module(moduleName);
    Result result = new Result();
    for (Method method : module.getClass().getMethods()) {
      Class<?>[] types = method.getParameterTypes();
      boolean takesPromise = types.length > 0 && types[types.length - 1] == Promise.class;
      if (!method.isAnnotationPresent(ReactMethod.class) || !method.getName().equals(methodName)
          || types.length != args.length + (takesPromise ? 1 : 0)) {
        continue;
      }
      Object[] values = new Object[types.length];
      for (int i = 0; i < args.length; i++) {
        values[i] = convert(Arguments.fromJava(args[i]), types[i]);
      }
      if (takesPromise) {
        values[args.length] = result;
      }
      invoke(method, module, values);
      return result;
    }
    throw new NoSuchMethodException(moduleName + "." + methodName);
  }

  /** Creates a view through its manager, with the React tag as view id, in the root view. */
  public View createView(String managerName, int tag) {
    ViewManager manager = viewManager(managerName);
    Activity activity = context.getCurrentActivity();
    View view = manager.createView(tag, new ThemedReactContext((ReactApplicationContext) context, activity));
    ViewGroup content = activity.findViewById(android.R.id.content);
    ((ViewGroup) content.getChildAt(0)).addView(view);
    managers.put(view, manager);
    return view;
  }

  /** Sets props through their @ReactProp names; a null prop gives the annotation's default. */
  public void setProps(View view, Map<String, Object> props) throws Exception {
    ViewManager manager = managers.get(view);
    for (Map.Entry<String, Object> prop : props.entrySet()) {
      for (Method method : manager.getClass().getMethods()) {
        ReactProp annotation = method.getAnnotation(ReactProp.class);
        if (annotation != null && annotation.name().equals(prop.getKey())) {
          Class<?> type = method.getParameterTypes()[1];
          Object value = Arguments.fromJava(prop.getValue());
          if (value == null && type == int.class) {
            value = annotation.defaultInt();
          } else if (value == null && type == boolean.class) {
            value = annotation.defaultBoolean();
          }
          invoke(method, manager, view, convert(value, type));
        }
      }
    }
  }

  public void command(View view, String command, Object... args) {
    managers.get(view).receiveCommand(view, command, (ReadableArray) Arguments.fromJava(Arrays.asList(args)));
  }

  private static Object convert(Object value, Class<?> type) {
    if (!(value instanceof Number)) {
      return value;
    }
    Number number = (Number) value;
    if (type == int.class || type == Integer.class) {
      return number.intValue();
    }
    return type == float.class || type == Float.class ? (Object) number.floatValue() : number;
  }

  private static void invoke(Method method, Object target, Object... values) throws Exception {
    try {
      method.invoke(target, values);
    } catch (InvocationTargetException e) {
      if (e.getCause() instanceof Error) {
        throw (Error) e.getCause();
      }
      throw (Exception) e.getCause();
    }
  }
}
