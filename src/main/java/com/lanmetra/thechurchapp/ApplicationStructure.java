/*
 * Root navigation handler of type Home, whose item list is filled either from JSON through Gson or
 * from XML through StructureParser. Gson sees only fields marked @Expose, and createGsonBuilder
 * also registers a StructureInstanceCreator built from this object for the ApplicationStructure
 * type. getIntent targets MainActivity, clears any activities above an existing one and reuses it
 * when it is on top, and carries the home instance's app key.
 */
package com.lanmetra.thechurchapp;

import android.content.Context;
import android.content.Intent;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanmetra.thechurchapp.api.FeedParser;
import com.lanmetra.thechurchapp.handlers.common.HandlerType;
import com.lanmetra.thechurchapp.handlers.common.HandlerTypeAdapter;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationItem;
import com.lanmetra.util.ApplicationInstance;

import java.util.List;

/** This ApplicationStructure class represents an application's navigation structure */
public class ApplicationStructure extends NavigationHandler {

  public ApplicationStructure() {
    type = HandlerType.Home;
    handlerName = "home";
  }

  /** Contains navigation items defined by the application structure. */
  @Expose
  @SerializedName("items")
  public List<NavigationItem> navigationItems;

  @Override
  public Intent getIntent(Context context) {
    Intent intent = super.getIntent(context);
    // setFlags replaces any flags the base intent had rather than adding to them.
    intent.setFlags(
        Intent.FLAG_ACTIVITY_CLEAR_TOP
            | Intent.FLAG_ACTIVITY_NEW_TASK
            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    intent.putExtra("appKey", ApplicationInstance.getHomeInstance().getAppKey());
    return intent;
  }

  /** Returns true if there are items to navigate. */
  public boolean hasContent() {
    // A null list and an empty list both count as nothing to show.
    return navigationItems != null && navigationItems.size() > 0;
  }

  /** Always returns true. */
  @Override
  public boolean hasData() {
    return true;
  }

  @Override
  public FeedParser getParser() {
    return new StructureParser();
  }

  @Override
  public GsonBuilder createBaseGsonBuilder() {
    // Only @Expose fields are read, so navigationItems is mapped from the JSON key "items" while
    // fields without the annotation stay untouched.
    return new GsonBuilder()
        .excludeFieldsWithoutExposeAnnotation()
        .registerTypeAdapterFactory(HandlerTypeAdapter.factory);
  }

  @Override
  public GsonBuilder createGsonBuilder() {
    return createBaseGsonBuilder()
        .registerTypeAdapter(
            ApplicationStructure.class, new StructureInstanceCreator(this, this));
  }

  @Override
  public Class<?> getTargetActivityClass() {
      return MainActivity.class;
  }
}
