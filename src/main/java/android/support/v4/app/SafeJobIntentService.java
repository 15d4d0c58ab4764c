package android.support.v4.app;

/**
 * JobIntentService that survives the SecurityException some systems throw while completing a
 * dequeued job (the job has already been cancelled): the work item is then simply dropped.
 */
public abstract class SafeJobIntentService extends JobIntentService {

    /**
     * Declared in this package because dequeueWork is package-private in JobIntentService; in
     * another package this method would not override it.
     */
    @Override
    GenericWorkItem dequeueWork() {
        try {
            return super.dequeueWork();
        } catch (SecurityException e) {
            // A null result reads as an empty queue, so the work item is dropped instead of
            // crashing the service.
            return null;
        }
    }
}
