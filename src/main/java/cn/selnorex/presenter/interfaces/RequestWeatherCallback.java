/*
 * Asks its implementer to fetch weather, with nothing passed in.
 */
package cn.selnorex.presenter.interfaces;

public interface RequestWeatherCallback {

    void onRequestWeather();
}
