# Stand-in for the plot method that the R package TSA gives ARIMA fits (TSA is served by neither
# Debian nor Maven). SeasonARIMA asks plot(fit, n.ahead = h, Plot = FALSE) for a forecast; this
# draws nothing and returns stats::predict's forecast under pred, the one member that is read.
plot.Arima <- function(x, n.ahead = 1, ..., Plot = TRUE) invisible(list(pred = predict(x, n.ahead = n.ahead)$pred))
