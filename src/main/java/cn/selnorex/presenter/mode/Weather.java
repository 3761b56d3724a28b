package cn.selnorex.presenter.mode;

import cn.selnorex.server.mode.device.GetWeatherNet;

import java.util.ArrayList;
import java.util.List;

/**
 * The weather of one place as the app sends it to the watch: the current condition, the forecast
 * days in server order (Celsius) and the city name to show.
 */
public class Weather {
    public List<GetWeatherNet.Forecast> forecastList = new ArrayList<>();
    public GetWeatherNet.Condition condition;
    /**
     * Whether the bound watch takes the full ("perfect") weather.
     */
    public boolean isSupportPerfectWeather;
    public GetWeatherNet.Location location;
    public String city;

    public Weather() {
    }

    public void setForecastList(List<GetWeatherNet.Forecast> forecast) {
        forecastList.clear();
        if (forecast != null) {
            forecastList.addAll(forecast);
        }
    }

    public void setCondition(GetWeatherNet.Condition condition, boolean isSupportPerfectWeather) {
        this.condition = condition;
        this.isSupportPerfectWeather = isSupportPerfectWeather;
    }
}
