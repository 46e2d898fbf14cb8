package timerhandler

/** What TimerHandler is to its users: it runs the runnables registered under message ids. */
internal interface TaskScheduler
