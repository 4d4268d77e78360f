package ganesha.quicols.app.imdoctor.trial;

/**
 * Class Enumerating Graph Parameters For Topic..
 *
 */
public abstract class CustomGraphConstant 
{
    // Parameter List..
    public static String GRAPH_TOPIC            = "GRAPH_TOPIC";
    // Health Param Specific..
    public static String TOPIC_BS               = "BS";
    public static String TOPIC_BP               = "BP";
    public static String TOPIC_BMI              = "BMI";
    // Extended Parameters..
    public static String BS_PARAM_TIME_OF_DAY   = "BS_TOD";
    // Generic Parameter..
    public static String REPORT_TYPE            = "REPORT_TYPE";
    
    /**
     * These constants share names with the String fields above but carry none of their values.
     */
    public enum Topic
    {
        TOPIC_BS ,
        TOPIC_BP ,
        TOPIC_BMI ,
    }
}
