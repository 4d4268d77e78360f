/*
 * Stateless float conversions between length, weight and blood-sugar scales, plus a
 * body-mass-index calculation; each is one multiply or divide with no range checks, so negative or
 * NaN input passes straight through.
 */
package ganesha.quicols.app.imdoctor.common;

public abstract class QcsUnitsUtils
{
    public static float ConvertFootToMeter(float fValue)
    {
        return fValue * 0.305f;
    }

    public static float ConvertInchToMeter(float fValue)
    {
        return fValue * 0.0254f;
    }

    public static float ConvertMeterToFoot(float fValue)
    {
        return fValue * 3.28f;
    }

    public static float ConvertMeterToInch(float fValue)
    {
        return fValue * 39.37f;
    }

    public static float ConvertCmToMeter(float fValue)
    {
        return fValue / 100.0f;
    }

    public static float ConvertMeterToCm(float fValue)
    {
        return fValue * 100.0f;
    }

    public static float ConvertPoundsToKg(float fValue)
    {
        return fValue / 2.20462f;
    }

    public static float ConvertKgToPounds(float fValue)
    {
        return fValue * 2.20462f;
    }

    /**
     * Divides weight by height squared, e.g. 70 and 1.75 give 70 / 3.0625 ≈ 22.86; a zero in
     * either argument returns 0, which also avoids infinity when height is 0.
     */
    public static float CalcBMI(float fWeight, float fHeight)
    {
        float fBMI;
        if ((0 == fWeight) || (0 == fHeight))
        {
            fBMI = 0;
        }
        else
        {
            fBMI = fWeight / ((float) Math.pow(fHeight, 2.0f));
        }
        return fBMI;
    }

    /**
     * Multiplies by 18, so 5.5 becomes 99; ConvertBSUSToStd divides by the same factor and undoes
     * it.
     */
    public static float ConvertBSStdToUS(float fValue)
    {
        return fValue * 18.0f;
    }

    public static float ConvertBSUSToStd(float fValue)
    {
        return fValue / 18.0f;
    }
}
