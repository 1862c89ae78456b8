// Stand-in for React Native's ViewManager; this app contributes none.
package com.facebook.react.uimanager

abstract class ViewManager<T, C>
